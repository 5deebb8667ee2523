/*
 * The Context is fetched from contextProvider at each get(), and nothing is kept between calls.
 */
package app.di2;

import android.content.Context;

import kh.ContextSource;
import modules.HttpClientModule;

/** Makes a new ContextSource over the application context on each get(). */
public final class ContextSourceFactory implements dagger.internal.Provider {
    public final HttpClientModule module;
    public final javax.inject.Provider<?> contextProvider;

    public ContextSourceFactory(HttpClientModule module, javax.inject.Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // The cast needs contextProvider to yield a Context; anything else throws
        // ClassCastException.
        return new ContextSource((Context) contextProvider.get());
    }
}

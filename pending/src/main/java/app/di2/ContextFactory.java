/*
 * Supplies the Context held by a ContextModule through get(). The static provideContext returns
 * the same value without needing a factory instance.
 */
package app.di2;

import android.content.Context;

import java.util.Objects;

public final class ContextFactory implements hp.d_2 {

    public final ContextModule module;

    public ContextFactory(ContextModule module) {
        this.module = module;
    }

    public static Context provideContext(ContextModule module) {
        Context context = module.context;
        // A null context fails here with a NullPointerException each time it is provided.
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    @Override
    public Object get() {
        return provideContext(module);
    }
}

/*
 * get() returns a new TokenStore on each call, and fails with NullPointerException if the provider
 * was built with a null ContextModule.
 */
package app.di2;

import java.util.Objects;
import appcore.ContextModule;
import session.TokenStore;

public final class PreferencesProvider implements dagger.internal.Provider {
    public final ContextModule module;

    public PreferencesProvider(ContextModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new TokenStore();
    }
}

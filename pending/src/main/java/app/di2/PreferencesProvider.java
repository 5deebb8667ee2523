package app.di2;

import java.util.Objects;
import pe.TokenStore;

public final class PreferencesProvider implements hp.d_2 {
    public final ContextModule module;

    public PreferencesProvider(ContextModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Throws NullPointerException when module is null. Each get() returns a new TokenStore.
        Objects.requireNonNull(module);
        return new TokenStore();
    }
}

package app.di2;

import app.catalog.PublicationSearchManager;

import java.util.Objects;

public final class ModuleProvider implements hp.d_2 {

    public final ImageModule module;

    public ModuleProvider(ImageModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Throws NullPointerException when module is null. Otherwise each call returns a new
        // manager.
        Objects.requireNonNull(module);
        return new PublicationSearchManager();
    }
}

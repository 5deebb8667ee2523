package app.di2;

import android.content.Context;

import app.catalog.PublicationSearchManager;
import billing.BillingService;

import java.util.Objects;

/**
 * One class serves two bindings; the constructor used fixes which. With an ImageModule each get()
 * returns a new PublicationSearchManager; with a DefaultModule and a Context provider each get()
 * returns a new BillingService for that context.
 */
public final class ModuleProvider implements dagger.internal.Provider {

    public final Object module;
    public final javax.inject.Provider<Context> contextProvider;

    public ModuleProvider(ImageModule module) {
        this.module = module;
        this.contextProvider = null;
    }

    public ModuleProvider(DefaultModule module, javax.inject.Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // Throws NullPointerException when module is null. Otherwise each call returns a new
        // manager.
        Objects.requireNonNull(module);
        if (module instanceof DefaultModule) {
            return new BillingService(contextProvider.get());
        }
        return new PublicationSearchManager();
    }
}

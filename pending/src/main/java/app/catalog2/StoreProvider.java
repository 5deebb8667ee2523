/*
 * Builds a CatalogStore from the Context and Gson supplied by two config providers.
 */
package app.catalog2;

import android.content.Context;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.catalog.CatalogStore;

import inject.Provider;
import providers.ConfigProvider;

public final class StoreProvider implements Provider {
    public final ConfigProvider<Context> contextProvider;
    public final ConfigProvider<Gson> gsonProvider;

    public StoreProvider(ConfigProvider<Context> configProvider, ConfigProvider<Gson> configProvider2) {
        this.contextProvider = configProvider;
        this.gsonProvider = configProvider2;
    }

    @Override
    public final Object get() {
        // Both providers are read on every call and a new store is created each time, so callers
        // that need one shared store must keep it.
        return new CatalogStore((Context) this.contextProvider.get(), (Gson) this.gsonProvider.get());
    }
}

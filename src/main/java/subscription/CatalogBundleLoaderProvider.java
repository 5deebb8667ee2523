package subscription;

import android.content.Context;

import account.store.ServiceStatusCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a CatalogBundleLoader from the app context and the service status cache; each get()
 * builds a new one, so a single shared loader needs a caching provider around this factory.
 */
public final class CatalogBundleLoaderProvider implements Factory<CatalogBundleLoader> {
    private final Provider<Context> contextProvider;
    private final Provider<ServiceStatusCache> statusCacheProvider;

    public CatalogBundleLoaderProvider(Provider<Context> contextProvider, Provider<ServiceStatusCache> statusCacheProvider) {
        this.contextProvider = contextProvider;
        this.statusCacheProvider = statusCacheProvider;
    }

    @Override
    public CatalogBundleLoader get() {
        return new CatalogBundleLoader(contextProvider.get(), statusCacheProvider.get());
    }
}

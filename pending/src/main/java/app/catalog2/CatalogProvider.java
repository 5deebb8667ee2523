/*
 * Supplies a ConsumerAdapterF built over the CatalogStore taken from the config provider.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.CatalogStore;
import com.evsanor.pressreader.android.core.catalog.ConsumerAdapterF;

import inject.Provider;
import providers.ConfigProvider;

public final class CatalogProvider implements Provider {
    public final ConfigProvider<CatalogStore> catalogProvider;

    public CatalogProvider(ConfigProvider<CatalogStore> configProvider) {
        this.catalogProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Each call builds a new adapter and nothing is cached here, so any sharing depends on the
        // store the provider returns.
        return new ConsumerAdapterF((CatalogStore) this.catalogProvider.get());
    }
}

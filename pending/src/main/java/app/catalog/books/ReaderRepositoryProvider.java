package app.catalog.books;

import app.config2.AppConfiguration;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import subscription.CatalogBundleLoader;

public final class ReaderRepositoryProvider implements hp.d_2 {
    public final tq.a_2<CatalogBundleLoader> networkProvider;
    public final tq.a_2<AppConfiguration> preferencesProvider;
    public final tq.a_2<ResourceProvider> settingsProvider;
    public final tq.a_2<ServiceManager> userProvider;

    /**
     * Arguments reach ReaderRepository in this order: loader, resources, configuration, service
     * manager. The field names do not reflect these types.
     */
    public ReaderRepositoryProvider(tq.a_2<CatalogBundleLoader> configProvider, tq.a_2<ResourceProvider> configProvider2, tq.a_2<AppConfiguration> configProvider3, tq.a_2<ServiceManager> configProvider4) {
        this.networkProvider = configProvider;
        this.settingsProvider = configProvider2;
        this.preferencesProvider = configProvider3;
        this.userProvider = configProvider4;
    }

    /**
     * Each call creates a new ReaderRepository.
     */
    @Override
    public final Object get() {
        return new ReaderRepository(this.networkProvider.get(), this.settingsProvider.get(), this.preferencesProvider.get(), this.userProvider.get());
    }
}

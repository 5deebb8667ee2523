/*
 * Dagger provider that assembles a PublicationDetailsViewModel from four injected providers: a
 * catalog bundle loader, resources, app configuration and the service manager. It keeps no state
 * beyond those providers, and each get() pulls a current value from every one of them.
 */
package app.catalog.books;

import app.config2.AppConfiguration;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import subscription.CatalogBundleLoader;

public final class ReaderRepositoryProvider implements dagger.internal.Provider {
    public final javax.inject.Provider<CatalogBundleLoader> networkProvider;
    public final javax.inject.Provider<AppConfiguration> preferencesProvider;
    public final javax.inject.Provider<ResourceProvider> settingsProvider;
    public final javax.inject.Provider<ServiceManager> userProvider;

    /**
     * Arguments reach PublicationDetailsViewModel in this order: loader, resources, configuration, service
     * manager. The field names do not reflect these types.
     */
    public ReaderRepositoryProvider(javax.inject.Provider<CatalogBundleLoader> configProvider, javax.inject.Provider<ResourceProvider> configProvider2, javax.inject.Provider<AppConfiguration> configProvider3, javax.inject.Provider<ServiceManager> configProvider4) {
        this.networkProvider = configProvider;
        this.settingsProvider = configProvider2;
        this.preferencesProvider = configProvider3;
        this.userProvider = configProvider4;
    }

    /**
     * Each call creates a new PublicationDetailsViewModel.
     */
    @Override
    public final Object get() {
        // The four get() calls run left to right, so the loader is resolved first. An exception
        // from any provider propagates and no view model is built.
        return new PublicationDetailsViewModel(this.networkProvider.get(), this.settingsProvider.get(), this.preferencesProvider.get(), this.userProvider.get());
    }
}

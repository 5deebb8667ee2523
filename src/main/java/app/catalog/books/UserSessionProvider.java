package app.catalog.books;

import account.store.BookRepository;
import app.config2.AppConfiguration;
import app.ui.ResourceProvider;
import usecases.GetCoBrandingUseCases;

public final class UserSessionProvider implements dagger.internal.Provider {
    public final javax.inject.Provider<BookRepository> cacheProvider;
    public final javax.inject.Provider<ResourceProvider> repositoryProvider;
    public final javax.inject.Provider<AppConfiguration> storeProvider;
    public final javax.inject.Provider<GetCoBrandingUseCases> userProvider;

    /**
     * Arguments reach PublicationsListViewModel in this order: books repository, resources,
     * co-branding use cases, configuration. The field names do not match these types.
     */
    public UserSessionProvider(javax.inject.Provider<BookRepository> configProvider, javax.inject.Provider<ResourceProvider> configProvider2, javax.inject.Provider<GetCoBrandingUseCases> configProvider3, javax.inject.Provider<AppConfiguration> configProvider4) {
        this.cacheProvider = configProvider;
        this.repositoryProvider = configProvider2;
        this.userProvider = configProvider3;
        this.storeProvider = configProvider4;
    }

    /**
     * Each call creates a new PublicationsListViewModel.
     */
    @Override
    public final Object get() {
        return new PublicationsListViewModel(this.cacheProvider.get(), this.repositoryProvider.get(), this.userProvider.get(), this.storeProvider.get());
    }
}

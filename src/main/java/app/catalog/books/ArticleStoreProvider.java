package app.catalog.books;

import account.store.BookRepository;
import app.config2.AppConfiguration;
import app.ui.ResourceProvider;

public final class ArticleStoreProvider implements dagger.internal.Provider {
    public final javax.inject.Provider<BookRepository> adsProvider;
    public final javax.inject.Provider<ResourceProvider> fingerprintProvider;
    public final javax.inject.Provider<app.catalog.SearchViewModel> pageProvider;
    public final javax.inject.Provider<AppConfiguration> settingsProvider;

    /**
     * Arguments reach the search view model in this order: search repository, books repository,
     * configuration, resources. Field names do not reflect the held types.
     */
    public ArticleStoreProvider(javax.inject.Provider<app.catalog.SearchViewModel> configProvider, javax.inject.Provider<BookRepository> configProvider2, javax.inject.Provider<AppConfiguration> configProvider3, javax.inject.Provider<ResourceProvider> configProvider4) {
        this.pageProvider = configProvider;
        this.adsProvider = configProvider2;
        this.settingsProvider = configProvider3;
        this.fingerprintProvider = configProvider4;
    }

    /**
     * Each call creates a new search view model.
     */
    @Override
    public final Object get() {
        return new SearchViewModel(this.pageProvider.get(), this.adsProvider.get(), this.settingsProvider.get(), this.fingerprintProvider.get());
    }
}

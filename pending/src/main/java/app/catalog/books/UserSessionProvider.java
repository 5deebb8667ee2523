package app.catalog.books;

import app.catalog.BrazeCardsRepository;
import app.config2.AppConfiguration;
import app.search.SearchViewModel;
import app.ui.ResourceProvider;

public final class UserSessionProvider implements hp.d_2 {
    public final tq.a_2<SearchViewModel> cacheProvider;
    public final tq.a_2<ResourceProvider> repositoryProvider;
    public final tq.a_2<AppConfiguration> storeProvider;
    public final tq.a_2<BrazeCardsRepository> userProvider;

    /**
     * Arguments reach UserSession in this order: search model, resources, cards repository,
     * configuration. The field names do not match these types.
     */
    public UserSessionProvider(tq.a_2<SearchViewModel> configProvider, tq.a_2<ResourceProvider> configProvider2, tq.a_2<BrazeCardsRepository> configProvider3, tq.a_2<AppConfiguration> configProvider4) {
        this.cacheProvider = configProvider;
        this.repositoryProvider = configProvider2;
        this.userProvider = configProvider3;
        this.storeProvider = configProvider4;
    }

    /**
     * Each call creates a new UserSession.
     */
    @Override
    public final Object get() {
        return new UserSession(this.cacheProvider.get(), this.repositoryProvider.get(), this.userProvider.get(), this.storeProvider.get());
    }
}

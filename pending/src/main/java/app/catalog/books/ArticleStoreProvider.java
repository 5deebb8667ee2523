package app.catalog.books;

import app.config2.AppConfiguration;
import app.feed.FeedManager;
import app.search.SearchViewModel;
import app.ui.ResourceProvider;

public final class ArticleStoreProvider implements hp.d_2 {
    public final tq.a_2<SearchViewModel> adsProvider;
    public final tq.a_2<ResourceProvider> fingerprintProvider;
    public final tq.a_2<FeedManager> pageProvider;
    public final tq.a_2<AppConfiguration> settingsProvider;

    /**
     * Arguments reach ArticleStore in this order: feed manager, search model, configuration,
     * resources. Field names do not reflect the held types.
     */
    public ArticleStoreProvider(tq.a_2<FeedManager> configProvider, tq.a_2<SearchViewModel> configProvider2, tq.a_2<AppConfiguration> configProvider3, tq.a_2<ResourceProvider> configProvider4) {
        this.pageProvider = configProvider;
        this.adsProvider = configProvider2;
        this.settingsProvider = configProvider3;
        this.fingerprintProvider = configProvider4;
    }

    /**
     * Each call creates a new ArticleStore.
     */
    @Override
    public final Object get() {
        return new ArticleStore(this.pageProvider.get(), this.adsProvider.get(), this.settingsProvider.get(), this.fingerprintProvider.get());
    }
}

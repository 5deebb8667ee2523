package app.catalog.books;

import account.store.BookRepository;
import app.catalog.BrazeCardsRepository;
import app.config2.AppConfiguration;
import app.feed.FeedRepository;
import app.permissions.PermissionHelper;
import app.permissions.notifications.NotificationPermissionChecker;
import app.search.SearchViewModel;
import app.sync.ActiveState;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler;

/**
 * Builds a ServiceBundle from ten providers. Use the type parameters, not the field names, to see
 * what each provider supplies.
 */
public final class ServiceBundleProvider implements hp.d_2 {
    public final tq.a_2<AppConfiguration> accountProvider;
    public final tq.a_2<SearchViewModel> cacheProvider;
    public final tq.a_2<FeedRepository> catalogProvider;
    public final tq.a_2<ResourceProvider> clientProvider;
    public final tq.a_2<PermissionHelper> contentProvider;
    public final tq.a_2<DeepLinkHandler> platformProvider;
    public final tq.a_2<NotificationPermissionChecker> sessionServiceProvider;
    public final tq.a_2<BookRepository> settingsProvider;
    public final tq.a_2<ActiveState> storeProvider;
    public final tq.a_2<BrazeCardsRepository> syncProvider;

    /**
     * Arguments reach ServiceBundle in exactly this order, not in field declaration order.
     * Swapping two of the same shape keeps compiling only if their types also match.
     */
    public ServiceBundleProvider(tq.a_2<AppConfiguration> configProvider, tq.a_2<SearchViewModel> configProvider2, tq.a_2<ResourceProvider> configProvider3, tq.a_2<PermissionHelper> configProvider4, tq.a_2<FeedRepository> configProvider5, tq.a_2<DeepLinkHandler> configProvider6, tq.a_2<NotificationPermissionChecker> configProvider7, tq.a_2<BookRepository> configProvider8, tq.a_2<ActiveState> configProvider9, tq.a_2<BrazeCardsRepository> configProvider10) {
        this.accountProvider = configProvider;
        this.cacheProvider = configProvider2;
        this.clientProvider = configProvider3;
        this.contentProvider = configProvider4;
        this.catalogProvider = configProvider5;
        this.platformProvider = configProvider6;
        this.sessionServiceProvider = configProvider7;
        this.settingsProvider = configProvider8;
        this.storeProvider = configProvider9;
        this.syncProvider = configProvider10;
    }

    @Override
    public final Object get() {
        // Each call builds a fresh ServiceBundle and evaluates every provider's get() left to
        // right, in constructor argument order.
        return new ServiceBundle(this.accountProvider.get(), this.cacheProvider.get(), this.clientProvider.get(), this.contentProvider.get(), this.catalogProvider.get(), this.platformProvider.get(), this.sessionServiceProvider.get(), this.settingsProvider.get(), this.storeProvider.get(), this.syncProvider.get());
    }
}

package app.catalog.books;

import account.store.BookRepository;
import app.catalog.BrazeCardsRepository;
import app.config2.AppConfiguration;
import app.feed.FeedRepository;
import app.permissions.PermissionHelper;
import app.permissions.notifications.NotificationPermissionChecker;
import app.catalog.SearchViewModel;
import app.sync.ActiveState;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler;

/**
 * Builds a PublicationsHubViewModel from ten providers. Use the type parameters, not the field names, to see
 * what each provider supplies.
 */
public final class ServiceBundleProvider implements dagger.internal.Provider {
    public final javax.inject.Provider<AppConfiguration> accountProvider;
    public final javax.inject.Provider<SearchViewModel> cacheProvider;
    public final javax.inject.Provider<FeedRepository> catalogProvider;
    public final javax.inject.Provider<ResourceProvider> clientProvider;
    public final javax.inject.Provider<PermissionHelper> contentProvider;
    public final javax.inject.Provider<DeepLinkHandler> platformProvider;
    public final javax.inject.Provider<NotificationPermissionChecker> sessionServiceProvider;
    public final javax.inject.Provider<BookRepository> settingsProvider;
    public final javax.inject.Provider<ActiveState> storeProvider;
    public final javax.inject.Provider<BrazeCardsRepository> syncProvider;

    /**
     * Arguments reach PublicationsHubViewModel in exactly this order, not in field declaration order.
     * Swapping two of the same shape keeps compiling only if their types also match.
     */
    public ServiceBundleProvider(javax.inject.Provider<AppConfiguration> configProvider, javax.inject.Provider<SearchViewModel> configProvider2, javax.inject.Provider<ResourceProvider> configProvider3, javax.inject.Provider<PermissionHelper> configProvider4, javax.inject.Provider<FeedRepository> configProvider5, javax.inject.Provider<DeepLinkHandler> configProvider6, javax.inject.Provider<NotificationPermissionChecker> configProvider7, javax.inject.Provider<BookRepository> configProvider8, javax.inject.Provider<ActiveState> configProvider9, javax.inject.Provider<BrazeCardsRepository> configProvider10) {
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
        // Each call builds a fresh PublicationsHubViewModel and evaluates every provider's get() left to
        // right, in constructor argument order.
        return new PublicationsHubViewModel(this.accountProvider.get(), this.cacheProvider.get(), this.clientProvider.get(), this.contentProvider.get(), this.catalogProvider.get(), this.platformProvider.get(), this.sessionServiceProvider.get(), this.settingsProvider.get(), this.storeProvider.get(), this.syncProvider.get());
    }
}

package app.di2;

import android.content.Context;

import com.braze.Braze;
import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.DialogFactory;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.ui.IssuePresenter;

import app.access.MainDependencyProvider;
import account.AccountRepository;
import account.AccountRepositoryProvider;
import app.analytics.AnalyticsTracker;
import api.ServiceClient;
import api.ServiceProvider;
import articles.ArticlesRepository;
import app.async.BookServiceConfig;
import app.async.BookServiceContext;
import app.async.BookUrlProvider;
import app.async.BooksApi;
import app.async.BooksDependencies;
import app.ixdarix.BookDownloader;
import bookmarks.BookmarksProvider;
import bookservice.BookServiceProvider;
import branding.CoBrandingServices;
import catalog.BrazeCardsProvider;
import app.catalog.BrazeCardsRepository;
import checkout.PaymentProvider;
import dalravan.DalraVanProvider;
import codec.CodecFactory;
import app.factory.CodecFactoryProvider;
import common.ArticleCache;
import common.CacheManager;
import app.ui.CoreFactoryProvider;
import app.ui.PressCoreFactory;
import app.config2.AppConfiguration;
import config.FavoritesStore;
import app.config2.GeneralInfo;
import entitlement.BillingViewModel;
import entitlement.EntitlementProvider;
import events.AppEventSource;
import events.EventViewModel;
import feature.FeatureViewModel;
import feed.FeedClientProvider;
import http.HttpClient;
import library.BooksHolderProvider;
import library.LibraryCatalogProvider;
import library.LibraryHolderProvider;
import mylibrary.LibraryViewModelProvider;
import mylibrary.MyLibraryViewModel;
import app.di4.GsonProvider;
import app.di4.NetworkClientProvider;
import app.di4.SwitchingProvider;
import networking.ApiModule;
import app.di.providers.SubscriptionViewModel;
import offers.SubscriptionViewModelFactory;
import orders.NotificationSettings;
import app.orders.OrderRepositoryFactory;
import orders.OrderRepositoryProvider;
import payment.PaymentViewModel;
import payment.PaymentViewModelProvider;
import paymentapi.PaymentClient;
import provider.LibraryProvider;
import provider.ProviderFactory;
import provider.PurchaseRequestHolder;
import provision.Provider;
import provision.ProviderMap;
import provision.ProviderUtils;
import app.catalog.books.ArticleStoreProvider;
import publications.CatalogViewModel;
import app.catalog.books.PublicationDetailsViewModel;
import app.catalog.books.PublicationsHubViewModel;
import app.catalog.books.PublicationsListViewModel;
import publications.PublicationsViewModel;
import app.catalog.books.ReaderRepositoryProvider;
import publications.SearchViewModel;
import app.catalog.books.ServiceBundleProvider;
import app.catalog.books.SessionStateProvider;
import app.catalog.books.SingletonProvider;
import app.catalog.books.UserSessionProvider;
import reader.ReaderSourceProvider;
import reader.ReaderViewModel;
import requests.RequestHelper;
import search.PublicationsSearchProvider;
import publications.search.PublicationsSearchViewModel;
import app.status.StatusViewModel;
import app.status.StatusViewModelFactory;
import account.store.BookRepository;
import store.TopicRepository;
import subscription.CatalogBundleLoader;
import subscription.CatalogBundleProvider;
import subscriptiondata.SubscriptionDataProvider;
import app.sync.ActiveState;
import syncclient.SyncClient;
import themes.ThemeManager;
import trial.TrialEligibilityProvider;
import widget.WidgetStateProvider;
import widget.WidgetViewModel;

import java.util.Objects;

/**
 * Builds the provider graph from the AppComponent and from the modules and listeners passed in,
 * and exposes it through public fields. Every field except component is assigned in the
 * constructor. createPageLoader and the view model map read those fields afterwards.
 */
public final class AppComponent3 implements ModuleRegistry {
    public final AppComponent component;
    public ContextProvider contextProvider;
    public ProviderFactory playbackController;
    public ApiProvider apiProvider;
    public SubscriptionViewModelFactory networkClient;
    public AnalyticsConfigProvider analyticsConfigProvider;
    public DatabaseProvider databaseProvider;
    public AppEventSource remoteConfigRepository;
    public CoreComponentProvider coreComponentProvider;
    public ReaderSourceProvider sessionManager;
    public Provider<BooksApi> apiServiceProvider;
    public PreferencesProvider preferencesProvider;
    public ResourceProvider resourceProvider;
    public LicenseUrlListener analyticsProvider;
    public Provider<BooksDependencies> accountServiceProvider;
    public Provider<BookServiceConfig> subscriptionServiceProvider;
    public Provider<BookUrlProvider> pushServiceProvider;
    public Provider<Gson> gsonProvider;
    public Provider<BookServiceContext> downloadServiceProvider;
    public Provider<BookRepository> userProvider;
    public ContentRepositoryProvider authRepository;
    public BooksHolderProvider articleFetcher;
    public LibraryCatalogProvider issueFetcher;
    public DeviceInfoProvider fileStorageProvider;
    public LibraryHolderProvider pageFetcher;
    public LibraryViewModelProvider syncManager;
    public AccountProvider accountProvider;
    public Provider<ServiceClient> notificationProvider;
    public Provider<AppState> storeProvider;
    public Provider<FeedClientProvider> billingProvider;
    public Provider<CoBrandingServices> purchaseManager;
    public DalraVanProvider dalraVanProvider;
    public NetworkStateProvider networkStateProvider;
    public Provider<PaymentProvider> offlineCacheProvider;
    public SubscriptionDataProvider entitlementChecker;
    public EntitlementProvider readerSyncManager;
    public CacheProvider storageProvider;
    public Provider<Braze> brazeProvider;
    public Provider<BrazeCardsRepository> deepLinkProvider;
    public BookmarksProvider deepLinkRouter;
    public PagesListener navigationProvider;
    public CopyArticleListener themeProvider;
    public SchedulerProvider schedulerProvider;
    public TrialEligibilityProvider widgetUpdater;
    public Provider<ActiveState> mediaPlayerProvider;
    public ServiceBundleProvider pushNotificationHandler;
    public InstapaperListener localeProvider;
    public SearchProvider languageProvider;
    public ArticleStoreProvider siteSettingsProvider;
    public OnenoteListener remoteConfigProvider;
    public PublicationsSearchProvider restoreManager;
    public SessionStateProvider trackingManager;
    public ProfileProvider profileProvider;
    public Provider<CatalogBundleLoader> feedProvider;
    public ReaderRepositoryProvider eventTracker;
    public UserSessionProvider sessionTracker;
    public KeyValueStoreProvider kvStoreProvider;
    public Provider<PurchaseRequestHolder> playbackServiceProvider;
    public Provider<CodecFactory> adapterProvider;
    public Provider<AccountRepository> contentProviderFactory;
    public Provider<OrderRepositoryProvider> serviceRegistry;
    public ServiceRegistryProvider serviceRegistryProvider;
    public SettingsProvider settingsProvider;
    public MainDependencyProvider viewModelFactory;
    public ProviderMap factoryMap;
    public Provider<ViewModelFactory> viewModelFactoryProvider;
    public Provider<DialogFactory> activityProvider;

    /**
     * Statements run in dependency order: each provider receives only fields assigned above it. If
     * a line moves below one of its uses, the dependent's constructor gets null, because an
     * unassigned field still holds its default. The nested providers built here only keep the
     * component, and its getters run later, on get().
     */
    public AppComponent3(ApiModule apiModule, FeatureFlags featureFlags, PreferencesModule preferencesModule, EvernoteListener evernoteListener, RefreshListener refreshListener, AppComponent component) {
        this.component = component;
        this.contextProvider = new ContextProvider(component);
        this.playbackController = new ProviderFactory(this.contextProvider, 1);
        this.apiProvider = new ApiProvider(component);
        this.networkClient = new SubscriptionViewModelFactory(this.apiProvider, 0);
        this.analyticsConfigProvider = new AnalyticsConfigProvider(component);
        this.databaseProvider = new DatabaseProvider(component);
        this.remoteConfigRepository = new AppEventSource(this.analyticsConfigProvider, this.databaseProvider);
        this.coreComponentProvider = new CoreComponentProvider(component);
        this.sessionManager = new ReaderSourceProvider(this.coreComponentProvider);
        // featureFlags reaches this factory and the next five book-service factories. FeatureFlags
        // always stores enabled as false, whatever value was passed.
        this.apiServiceProvider = ProviderUtils.provide(new LayoutChangeListener(featureFlags, this.coreComponentProvider));
        this.preferencesProvider = new PreferencesProvider(component);
        this.resourceProvider = new ResourceProvider(component);
        this.analyticsProvider = new LicenseUrlListener(featureFlags, this.resourceProvider);
        this.accountServiceProvider = ProviderUtils.provide(new MessageStartListener(featureFlags, this.databaseProvider, this.preferencesProvider, this.analyticsProvider));
        this.subscriptionServiceProvider = ProviderUtils.provide(new PagesListener(featureFlags, this.coreComponentProvider, this.analyticsConfigProvider));
        this.pushServiceProvider = ProviderUtils.provide(new IoScheduler(featureFlags, this.coreComponentProvider));
        // gsonProvider has to exist before downloadServiceProvider and billingProvider, which both
        // take it.
        this.gsonProvider = ProviderUtils.provide(new GsonProvider(apiModule));
        this.downloadServiceProvider = ProviderUtils.provide(new BookServiceProvider(featureFlags, this.coreComponentProvider, this.gsonProvider));
        // This combines the five book-service providers created just above, so all of them must be
        // assigned first. userProvider then feeds most of the library, billing and publications
        // providers below.
        this.userProvider = ProviderUtils.provide(new OpenReportListener(featureFlags, this.apiServiceProvider, this.accountServiceProvider, this.subscriptionServiceProvider, this.pushServiceProvider, this.downloadServiceProvider));
        this.authRepository = new ContentRepositoryProvider(this.userProvider, this.coreComponentProvider);
        this.articleFetcher = new BooksHolderProvider(this.userProvider);
        this.issueFetcher = new LibraryCatalogProvider(this.userProvider);
        this.fileStorageProvider = new DeviceInfoProvider(component);
        this.pageFetcher = new LibraryHolderProvider(this.userProvider, this.fileStorageProvider);
        // This needs authRepository, the three fetchers and fileStorageProvider, all built in the
        // preceding lines.
        this.syncManager = new LibraryViewModelProvider(this.authRepository, this.userProvider, this.articleFetcher, this.issueFetcher, this.pageFetcher, this.fileStorageProvider);
        this.accountProvider = new AccountProvider(component);
        this.notificationProvider = ProviderUtils.provide(new ServiceProvider(this.databaseProvider));
        this.storeProvider = ProviderUtils.provide(new CoreFactoryProvider(this.notificationProvider, this.coreComponentProvider));
        this.billingProvider = ProviderUtils.provide(new NetworkClientProvider(apiModule, this.contextProvider, this.analyticsConfigProvider, this.gsonProvider));
        this.purchaseManager = ProviderUtils.provide(new SwitchingProvider(apiModule, this.billingProvider, 0));
        this.dalraVanProvider = new DalraVanProvider(this.coreComponentProvider, this.storeProvider, this.purchaseManager);
        this.networkStateProvider = new NetworkStateProvider(component);
        // offlineCacheProvider needs dalraVanProvider, which needs storeProvider and
        // purchaseManager in turn. That chain fixes the order of the lines above.
        this.offlineCacheProvider = ProviderUtils.provide(new PaymentProviderFactory(refreshListener, this.dalraVanProvider, this.networkStateProvider));
        this.entitlementChecker = new SubscriptionDataProvider(this.offlineCacheProvider);
        this.readerSyncManager = new EntitlementProvider(this.userProvider, this.authRepository, this.accountProvider, this.entitlementChecker, 0);
        this.storageProvider = new CacheProvider(component);
        this.brazeProvider = ProviderUtils.provide(new BrazeProvider(refreshListener, this.contextProvider));
        this.deepLinkProvider = ProviderUtils.provide(new BrazeCardsProvider(this.brazeProvider));
        this.deepLinkRouter = new BookmarksProvider(this.databaseProvider, this.fileStorageProvider, this.apiProvider);
        this.navigationProvider = new PagesListener(this.preferencesProvider, this.storageProvider, this.databaseProvider);
        this.themeProvider = new CopyArticleListener(preferencesModule, this.contextProvider);
        this.schedulerProvider = new SchedulerProvider(component);
        this.widgetUpdater = new TrialEligibilityProvider(this.themeProvider, this.schedulerProvider);
        this.mediaPlayerProvider = ProviderUtils.provide(new EmptyMarker(refreshListener, this.networkStateProvider));
        // This takes ten providers, most of them created between storageProvider and
        // mediaPlayerProvider. All ten must be assigned before this line.
        this.pushNotificationHandler = new ServiceBundleProvider(this.databaseProvider, this.userProvider, this.apiProvider, this.storageProvider, this.deepLinkProvider, this.deepLinkRouter, this.navigationProvider, this.widgetUpdater, this.mediaPlayerProvider, this.entitlementChecker);
        // localeProvider, languageProvider and remoteConfigProvider all take the same
        // evernoteListener passed to the constructor.
        this.localeProvider = new InstapaperListener(evernoteListener);
        this.languageProvider = new SearchProvider(evernoteListener, this.localeProvider);
        this.siteSettingsProvider = new ArticleStoreProvider(this.languageProvider, this.userProvider, this.databaseProvider, this.apiProvider);
        this.remoteConfigProvider = new OnenoteListener(evernoteListener, 0);
        this.restoreManager = new PublicationsSearchProvider(this.remoteConfigProvider, this.databaseProvider);
        this.trackingManager = new SessionStateProvider(this.apiProvider);
        this.profileProvider = new ProfileProvider(component);
        this.feedProvider = ProviderUtils.provide(new CatalogBundleProvider(this.contextProvider, this.profileProvider));
        this.eventTracker = new ReaderRepositoryProvider(this.feedProvider, this.apiProvider, this.databaseProvider, this.coreComponentProvider);
        this.sessionTracker = new UserSessionProvider(this.userProvider, this.apiProvider, this.entitlementChecker, this.databaseProvider);
        this.kvStoreProvider = new KeyValueStoreProvider(component);
        this.playbackServiceProvider = ProviderUtils.provide(new LibraryProvider(this.kvStoreProvider));
        // Shared holder instances are wrapped directly and need nothing from this component.
        this.adapterProvider = ProviderUtils.provide(CodecFactoryProvider.SingletonHolder.instance);
        this.contentProviderFactory = ProviderUtils.provide(AccountRepositoryProvider.SingletonHolder.INSTANCE);
        // This depends on the three providers just above, plus schedulerProvider and
        // databaseProvider.
        this.serviceRegistry = ProviderUtils.provide(OrderRepositoryFactory.create(this.playbackServiceProvider, this.adapterProvider, this.schedulerProvider, this.contentProviderFactory, this.databaseProvider));
        this.serviceRegistryProvider = new ServiceRegistryProvider(component);
        this.settingsProvider = new SettingsProvider(component);
        // This comes last among the providers because it takes serviceRegistry and themeProvider
        // along with nine others.
        this.viewModelFactory = new MainDependencyProvider(this.storeProvider, this.coreComponentProvider, this.serviceRegistry, this.themeProvider, this.serviceRegistryProvider, this.settingsProvider, this.networkStateProvider, this.accountProvider, this.databaseProvider, this.preferencesProvider, this.entitlementChecker);
        // View model classes mapped to the providers that create them.
        ProviderMap.Builder builder = new ProviderMap.Builder<>(17);
        // The builder is sized for 17 entries, one per put below, so keep that number in step with
        // the list. Each key is the class a caller asks for, and each value is the provider that
        // builds it.
        builder.put(FeatureViewModel.class, this.playbackController);
        // Entries taken from static holders share one instance across components. The rest use
        // providers built in this constructor.
        builder.put(WidgetViewModel.class, WidgetStateProvider.InstanceHolder.INSTANCE);
        builder.put(SubscriptionViewModel.class, this.networkClient);
        builder.put(StatusViewModel.class, StatusViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(EventViewModel.class, this.remoteConfigRepository);
        builder.put(PaymentViewModel.class, PaymentViewModelProvider.Holder.instance);
        builder.put(ReaderViewModel.class, this.sessionManager);
        builder.put(MyLibraryViewModel.class, this.syncManager);
        builder.put(BillingViewModel.class, this.readerSyncManager);
        builder.put(PublicationsViewModel.class, SingletonProvider.SingletonHolder.INSTANCE);
        builder.put(PublicationsHubViewModel.class, this.pushNotificationHandler);
        builder.put(SearchViewModel.class, this.siteSettingsProvider);
        builder.put(PublicationsSearchViewModel.class, this.restoreManager);
        builder.put(CatalogViewModel.class, this.trackingManager);
        builder.put(PublicationDetailsViewModel.class, this.eventTracker);
        builder.put(PublicationsListViewModel.class, this.sessionTracker);
        builder.put(IssuePresenter.class, this.viewModelFactory);
        // build() runs only after all 17 puts, because viewModelFactoryProvider on the next line
        // takes the finished map.
        this.factoryMap = builder.build();
        this.viewModelFactoryProvider = ProviderUtils.provide(new ViewModelMapFactoryProvider(this.factoryMap));
        this.activityProvider = ProviderUtils.provide(PressCoreFactory.Instance.instance);
    }

    @Override
    public final BookDownloader createPageLoader() {
        BookRepository bookRepository = this.userProvider.get();
        ServiceManager serviceManager = this.component.getCoreComponent();
        Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
        return new BookDownloader(bookRepository, serviceManager);
    }

    public static final class SettingsProvider implements Provider {
        public final AppComponent component;

        public SettingsProvider(AppComponent settingsRepository) {
            this.component = settingsRepository;
        }

        @Override
        public final Object get() {
            PaymentClient paymentClient = this.component.getPaymentClient();
            Objects.requireNonNull(paymentClient, "Cannot return null from a non-@Nullable component method");
            return paymentClient;
        }
    }

    /**
     * Supplies the component's NotificationSettings on each get().
     */
    public static final class ServiceRegistryProvider implements Provider {
        public final AppComponent component;

        public ServiceRegistryProvider(AppComponent contentRepository) {
            this.component = contentRepository;
        }

        @Override
        public final Object get() {
            NotificationSettings notificationSettings = this.component.getNotificationSettings();
            Objects.requireNonNull(notificationSettings, "Cannot return null from a non-@Nullable component method");
            return notificationSettings;
        }
    }

    /**
     * Supplies the component's RequestHelper, which reaches LibraryProvider through
     * kvStoreProvider.
     */
    public static final class KeyValueStoreProvider implements Provider {
        public final AppComponent component;

        public KeyValueStoreProvider(AppComponent preferences) {
            this.component = preferences;
        }

        @Override
        public final Object get() {
            RequestHelper requestHelper = this.component.getRequestHelper();
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }

    /**
     * Supplies the component's TopicRepository, which CatalogBundleProvider uses.
     */
    public static final class ProfileProvider implements Provider {
        public final AppComponent component;

        public ProfileProvider(AppComponent eventTracker) {
            this.component = eventTracker;
        }

        @Override
        public final Object get() {
            TopicRepository topicRepository = this.component.getTopicRepository();
            Objects.requireNonNull(topicRepository, "Cannot return null from a non-@Nullable component method");
            return topicRepository;
        }
    }

    /**
     * Supplies the component's AnalyticsTracker.
     */
    public static final class SchedulerProvider implements Provider {
        public final AppComponent component;

        public SchedulerProvider(AppComponent eventTracker) {
            this.component = eventTracker;
        }

        @Override
        public final Object get() {
            AnalyticsTracker analyticsTracker = this.component.getAnalyticsTracker();
            Objects.requireNonNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
            return analyticsTracker;
        }
    }

    /**
     * Supplies the component's SyncClient.
     */
    public static final class CacheProvider implements Provider {
        public final AppComponent component;

        public CacheProvider(AppComponent resourceCache) {
            this.component = resourceCache;
        }

        @Override
        public final Object get() {
            SyncClient syncClient = this.component.getSyncClient();
            Objects.requireNonNull(syncClient, "Cannot return null from a non-@Nullable component method");
            return syncClient;
        }
    }

    /**
     * Supplies the component's ThemeManager.
     */
    public static final class NetworkStateProvider implements Provider {
        public final AppComponent component;

        public NetworkStateProvider(AppComponent deleteScheduler) {
            this.component = deleteScheduler;
        }

        @Override
        public final Object get() {
            ThemeManager themeManager = this.component.getThemeManager();
            Objects.requireNonNull(themeManager, "Cannot return null from a non-@Nullable component method");
            return themeManager;
        }
    }

    /**
     * Supplies the component's HttpClient.
     */
    public static final class AccountProvider implements Provider {
        public final AppComponent component;

        public AccountProvider(AppComponent bookStateCache) {
            this.component = bookStateCache;
        }

        @Override
        public final Object get() {
            HttpClient httpClient = this.component.getHttpClient();
            Objects.requireNonNull(httpClient, "Cannot return null from a non-@Nullable component method");
            return httpClient;
        }
    }

    /**
     * Supplies the component's ArticlesRepository.
     */
    public static final class DeviceInfoProvider implements Provider {
        public final AppComponent component;

        public DeviceInfoProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            ArticlesRepository articlesRepository = this.component.getArticlesRepository();
            Objects.requireNonNull(articlesRepository, "Cannot return null from a non-@Nullable component method");
            return articlesRepository;
        }
    }

    /**
     * Supplies the component's CacheManager.
     */
    public static final class ResourceProvider implements Provider {
        public final AppComponent component;

        public ResourceProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            CacheManager cacheManager = this.component.getCacheManager();
            Objects.requireNonNull(cacheManager, "Cannot return null from a non-@Nullable component method");
            return cacheManager;
        }
    }

    /**
     * Supplies the component's FavoritesStore.
     */
    public static final class PreferencesProvider implements Provider {
        public final AppComponent component;

        public PreferencesProvider(AppComponent paymentServiceBundle) {
            this.component = paymentServiceBundle;
        }

        @Override
        public final Object get() {
            FavoritesStore favoritesStore = this.component.getFavoritesStore();
            Objects.requireNonNull(favoritesStore, "Cannot return null from a non-@Nullable component method");
            return favoritesStore;
        }
    }

    /**
     * Supplies the component's ServiceManager through the same getter that createPageLoader calls
     * directly.
     */
    public static final class CoreComponentProvider implements Provider {
        public final AppComponent component;

        public CoreComponentProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.component.getCoreComponent();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Supplies the AppConfiguration returned by getAccountRepository.
     */
    public static final class DatabaseProvider implements Provider {
        public final AppComponent component;

        public DatabaseProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = this.component.getAccountRepository();
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    /**
     * Supplies the GeneralInfo returned by getHistoryStore.
     */
    public static final class AnalyticsConfigProvider implements Provider {
        public final AppComponent component;

        public AnalyticsConfigProvider(AppComponent dataStoreProvider) {
            this.component = dataStoreProvider;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = this.component.getHistoryStore();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }

    /**
     * Supplies the component's ArticleCache.
     */
    public static final class ApiProvider implements Provider {
        public final AppComponent component;

        public ApiProvider(AppComponent dataStoreProvider) {
            this.component = dataStoreProvider;
        }

        @Override
        public final Object get() {
            ArticleCache articleCache = this.component.getArticleCache();
            Objects.requireNonNull(articleCache, "Cannot return null from a non-@Nullable component method");
            return articleCache;
        }
    }

    /**
     * Supplies the component's application Context.
     */
    public static final class ContextProvider implements Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent clientComponent) {
            this.component = clientComponent;
        }

        @Override
        public final Object get() {
            Context context = this.component.getAppContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }
}

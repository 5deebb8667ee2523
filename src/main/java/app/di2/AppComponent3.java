/*
 * Assembles the providers behind the publication view models over an AppComponent, and exposes the
 * resulting factory and a way to build a BookDownloader. Providers wrapped in DoubleCheck.provider
 * build their object on the first get() and return that same object afterwards. The bare lambdas
 * and the nested providers fetch or build again on each call. Each field is assigned in the
 * constructor before any consumer that takes it, so reordering those statements would hand a null
 * provider to a later one.
 */
package app.di2;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import account.store.BookRepository;
import account.store.ServiceStatusCache;
import app.access.MainDependencyProvider;
import app.analytics.AnalyticsTracker;
import app.api.TrialEligibilityService;
import app.catalog.books.ArticleStoreProvider;
import app.catalog.books.PublicationDetailsViewModel;
import app.catalog.books.PublicationsHubViewModel;
import app.catalog.books.PublicationsListViewModel;
import app.catalog.books.ReaderRepositoryProvider;
import app.catalog.books.SearchViewModel;
import app.catalog.books.ServiceBundleProvider;
import app.catalog.books.SessionStateProvider;
import app.catalog.books.SingletonProvider;
import app.catalog.books.UserSessionProvider;
import app.catalog.BrazeCardsRepository;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import app.dalravan.DalraVanServices;
import app.data.dalravan.DalraVanConfigurationRemoteDataSource;
import app.di4.GsonProvider;
import app.di4.NetworkClientProvider;
import app.di4.SwitchingProvider;
import app.feed.FeedRepository;
import app.hub2.BrazeBannerMapper;
import app.ixdarix.BookDownloader;
import app.library3.MyLibraryCatalog;
import app.mirovik.MirovikController;
import app.modules.ApiModule;
import app.orders.SubscriptionsRepository;
import app.payment.MyLibraryViewModel;
import app.payment.MyLibraryViewModelProvider;
import app.publications.PublicationsViewModel;
import catalog.CatalogViewModel;
import com.braze.Braze;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.ui.IssuePresenter;
import publications.search.PublicationsSearchViewModel;
import subscription.CatalogBundleLoader;
import subscription.CatalogBundleLoaderProvider;
import usecases.GetCoBrandingUseCases;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import javax.inject.Provider;

import java.util.Objects;
import ki.RequestHelper;

/**
 * The view-model graph of the publication screens (hub, lists, details, search), built over the
 * AppComponent: each view model class is bound to the provider that builds it, and
 * viewModelFactoryProvider hands out the factory over that map. The nested providers each read one
 * getter of the component on every get(). The graph registers itself in ModuleRegistry.Holder.
 */
public final class AppComponent3 implements ModuleRegistry {
    /**
     * The component that every nested provider reads from. createPageLoader also calls it directly
     * rather than going through coreComponentProvider.
     */
    public final AppComponent component;
    public ContextProvider contextProvider;
    public ApiProvider apiProvider;
    public DatabaseProvider databaseProvider;
    public AnalyticsConfigProvider analyticsConfigProvider;
    public CoreComponentProvider coreComponentProvider;
    public PreferencesProvider preferencesProvider;
    public ResourceProvider resourceProvider;
    public CacheProvider storageProvider;
    public NetworkStateProvider networkStateProvider;
    public AccountProvider accountProvider;
    public ProfileProvider profileProvider;
    public ServiceRegistryProvider serviceRegistryProvider;
    public SchedulerProvider schedulerProvider;
    /**
     * Not wrapped in DoubleCheck, so each get() asks AppComponent2.get() again. Whether callers
     * share one repository rests on that getter, not on this graph.
     */
    public Provider<BookRepository> userProvider;
    public Provider<com.google.gson.Gson> gsonProvider;
    public Provider<Object> billingProvider;
    public Provider<Object> purchaseManager;
    public Provider<AppState> storeProvider;
    public Provider<DalraVanConfigurationRemoteDataSource> dalraVanProvider;
    public Provider<GetCoBrandingUseCases> entitlementChecker;
    public Provider<Braze> brazeProvider;
    public Provider<BrazeCardsRepository> deepLinkProvider;
    public Provider<CatalogBundleLoader> feedProvider;
    public Provider<Object> localeProvider;
    public Provider<Object> languageProvider;
    public Provider<Object> notificationPermissionProvider;
    public ServiceBundleProvider pushNotificationHandler;
    public ArticleStoreProvider siteSettingsProvider;
    public SessionStateProvider trackingManager;
    public ReaderRepositoryProvider eventTracker;
    public UserSessionProvider sessionTracker;
    public MainDependencyProvider viewModelFactory;
    /**
     * Keyed by view-model class and filled in the constructor with nine entries, matching the size
     * passed to the builder.
     */
    public MapProviderFactory<Class<?>, Object> factoryMap;
    /**
     * Cached with DoubleCheck: the first get() builds one ViewModelFactory over factoryMap, and
     * every later get() returns that same factory.
     */
    public Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Statements run in dependency order: each provider receives only fields assigned above it.
     * The graph is registered in ModuleRegistry.Holder once built.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public AppComponent3(ApiModule apiModule, FeatureFlags featureFlags, PreferencesModule preferencesModule, EvernoteListener evernoteListener, RefreshListener refreshListener, AppComponent component) {
        this.component = component;
        // Each nested provider only stores the component here and calls its getter inside get(). A
        // null from the component therefore surfaces when a consumer first asks, not while the
        // graph is built.
        this.contextProvider = new ContextProvider(component);
        this.apiProvider = new ApiProvider(component);
        this.databaseProvider = new DatabaseProvider(component);
        this.analyticsConfigProvider = new AnalyticsConfigProvider(component);
        this.coreComponentProvider = new CoreComponentProvider(component);
        this.preferencesProvider = new PreferencesProvider(component);
        this.resourceProvider = new ResourceProvider(component);
        this.storageProvider = new CacheProvider(component);
        this.networkStateProvider = new NetworkStateProvider(component);
        this.accountProvider = new AccountProvider(component);
        this.profileProvider = new ProfileProvider(component);
        this.serviceRegistryProvider = new ServiceRegistryProvider(component);
        this.schedulerProvider = new SchedulerProvider(component);
        // The app's one book store.
        this.userProvider = () -> AppComponent2.get().getBookRepository();
        // The REST clients: a Gson, the Retrofit service locator over it, and the co-branding API.
        this.gsonProvider = DoubleCheck.provider(new GsonProvider(apiModule));
        // DoubleCheck keeps one network client for the graph. Its three inputs, contextProvider,
        // analyticsConfigProvider and gsonProvider, must already be set, which is why they are
        // assigned above this line.
        this.billingProvider = DoubleCheck.provider((Provider) new NetworkClientProvider(apiModule, (Provider) this.contextProvider, (Provider) this.analyticsConfigProvider, this.gsonProvider));
        // Built by SwitchingProvider from the cached client and cached again, so every caller
        // receives the same service object. dalraVanProvider casts it to DalraVanServices.
        this.purchaseManager = DoubleCheck.provider((Provider) new SwitchingProvider<DalraVanServices>(apiModule, (Provider) this.billingProvider, 0));
        // Unscoped like userProvider: every get() reads the current AppState from AppComponent2.
        this.storeProvider = () -> AppComponent2.get().getAppState();
        // Cached. On the first get() it pulls a ServiceManager from coreComponentProvider, the
        // AppState and the cached services, then keeps that one data source for the life of the
        // graph.
        this.dalraVanProvider = DoubleCheck.provider((Provider<DalraVanConfigurationRemoteDataSource>) () -> new DalraVanConfigurationRemoteDataSource(
                (ServiceManager) this.coreComponentProvider.get(), this.storeProvider.get(), (DalraVanServices) this.purchaseManager.get()));
        // Unscoped: each get() builds a new GetCoBrandingUseCases, but every one of them wraps the
        // one cached data source. sessionTracker and viewModelFactory both receive this provider.
        this.entitlementChecker = () -> new GetCoBrandingUseCases(this.dalraVanProvider.get());
        // Cached, so the graph holds one Braze instance, built from refreshListener and the
        // application context.
        this.brazeProvider = DoubleCheck.provider((Provider) new BrazeProvider(refreshListener, (Provider) this.contextProvider));
        // A cached repository over the cached Braze instance. Its BrazeBannerMapper is created
        // once, on the first get().
        this.deepLinkProvider = DoubleCheck.provider((Provider<BrazeCardsRepository>) () -> new BrazeCardsRepository(this.brazeProvider.get(), new BrazeBannerMapper()));
        // A cached loader built from the Context and the ServiceStatusCache. Only eventTracker
        // consumes it.
        this.feedProvider = DoubleCheck.provider((Provider) new CatalogBundleLoaderProvider((Provider) this.contextProvider, (Provider) this.profileProvider));
        // Search: the publication search manager and the search model over it.
        this.localeProvider = new ModuleProvider(new ImageModule());
        this.languageProvider = new SearchProvider(evernoteListener, (Provider) this.localeProvider);
        // Built from UserSettings, the PermissionHelper source and AppConfiguration. It goes to
        // the hub provider as that provider's seventh dependency.
        this.notificationPermissionProvider = (Provider) new ReaderProvider(this.preferencesProvider, this.storageProvider, this.databaseProvider);
        // The ten providers of the hub model, in its constructor order.
        this.pushNotificationHandler = new ServiceBundleProvider((Provider) this.databaseProvider, (Provider) this.languageProvider,
                (Provider) this.apiProvider, (Provider) this.storageProvider, (Provider<FeedRepository>) FeedRepository::new,
                () -> AppComponent2.get().getDeepLinkHandler(), (Provider) this.notificationPermissionProvider, this.userProvider,
                AppActiveState::new, this.deepLinkProvider);
        // Serves SearchViewModel in the map below and shares languageProvider with the hub
        // provider.
        this.siteSettingsProvider = new ArticleStoreProvider((Provider) this.languageProvider, this.userProvider, (Provider) this.databaseProvider, (Provider) this.apiProvider);
        // Serves CatalogViewModel and needs only the app.ui.ResourceProvider source.
        this.trackingManager = new SessionStateProvider((Provider) this.apiProvider);
        // Serves PublicationDetailsViewModel, built from the catalog bundle loader, the resource
        // source, AppConfiguration and the ServiceManager.
        this.eventTracker = new ReaderRepositoryProvider(this.feedProvider, (Provider) this.apiProvider, (Provider) this.databaseProvider, (Provider) this.coreComponentProvider);
        // Serves PublicationsListViewModel. Any get() it makes on entitlementChecker yields a new
        // use-case object over the shared data source.
        this.sessionTracker = new UserSessionProvider(this.userProvider, (Provider) this.apiProvider, this.entitlementChecker, (Provider) this.databaseProvider);
        // Mapped to IssuePresenter below. It takes eleven dependencies, three of them built inline
        // here: SubscriptionsRepository::new, a ModuleProvider over DefaultModule and the context,
        // and a lambda reading the catalog repository from AppComponent2.
        this.viewModelFactory = new MainDependencyProvider(this.storeProvider, (Provider) this.coreComponentProvider,
                (Provider<SubscriptionsRepository>) SubscriptionsRepository::new, (Provider) new ModuleProvider(new DefaultModule(), (Provider) this.contextProvider),
                (Provider) this.serviceRegistryProvider, () -> AppComponent2.get().getCatalogRepository(), (Provider) this.networkStateProvider, (Provider) this.accountProvider,
                (Provider) this.databaseProvider, (Provider) this.preferencesProvider, this.entitlementChecker);
        // View model classes mapped to the providers that create them.
        MapProviderFactory.Builder<Class<?>, Object> builder = MapProviderFactory.builder(9);
        // These two entries use shared static provider instances rather than providers owned by
        // this graph.
        builder.put(MyLibraryViewModel.class, (Provider) MyLibraryViewModelProvider.Holder.INSTANCE);
        builder.put(PublicationsViewModel.class, (Provider) SingletonProvider.SingletonHolder.INSTANCE);
        builder.put(PublicationsHubViewModel.class, (Provider) this.pushNotificationHandler);
        builder.put(SearchViewModel.class, (Provider) this.siteSettingsProvider);
        // Built inline, so each get() creates a new model. It is made from a fresh
        // app.catalog.PublicationsSearchViewModel, which shares its simple name with the key
        // class, and from the current AppConfiguration.
        builder.put(PublicationsSearchViewModel.class, (Provider) (Provider<PublicationsSearchViewModel>) () -> new PublicationsSearchViewModel(
                new app.catalog.PublicationsSearchViewModel(), (AppConfiguration) this.databaseProvider.get()));
        builder.put(CatalogViewModel.class, (Provider) this.trackingManager);
        builder.put(PublicationDetailsViewModel.class, (Provider) this.eventTracker);
        builder.put(PublicationsListViewModel.class, (Provider) this.sessionTracker);
        builder.put(IssuePresenter.class, (Provider) this.viewModelFactory);
        // The factory only knows the classes in this map, so a new view model needs its own put
        // above.
        this.factoryMap = builder.build();
        // Wraps the map in the factory provider. DoubleCheck makes the step from map to factory
        // run only once.
        this.viewModelFactoryProvider = DoubleCheck.provider(new ViewModelMapFactoryProvider(this.factoryMap));
        // Registered last, so anything that reads ModuleRegistry.Holder sees every field already
        // assigned.
        ModuleRegistry.Holder.setRegistry(this);
    }

    /**
     * Builds a new BookDownloader on each call from the current book repository and the
     * ServiceManager read straight from the component. A null ServiceManager throws a
     * NullPointerException carrying the fixed message.
     */
    @Override
    public final BookDownloader createPageLoader() {
        BookRepository bookRepository = this.userProvider.get();
        ServiceManager serviceManager = this.component.getCoreComponent();
        Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
        return new BookDownloader(bookRepository, serviceManager);
    }

    /**
     * Returns the component's getPaymentClient() result, an app.db.CatalogRepository. Like every
     * nested provider it keeps no cache, so each get() calls the component again.
     */
    public static final class SettingsProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public SettingsProvider(AppComponent settingsRepository) {
            this.component = settingsRepository;
        }

        @Override
        public final Object get() {
            app.db.CatalogRepository paymentClient = this.component.getPaymentClient();
            // requireNonNull throws a NullPointerException with this message when the component
            // returns null, so the fault shows at the getter rather than later inside a consumer.
            Objects.requireNonNull(paymentClient, "Cannot return null from a non-@Nullable component method");
            return paymentClient;
        }
    }

    /**
     * Supplies app.orders.IssueRepository from getNotificationSettings(), and viewModelFactory
     * takes it.
     */
    public static final class ServiceRegistryProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ServiceRegistryProvider(AppComponent contentRepository) {
            this.component = contentRepository;
        }

        @Override
        public final Object get() {
            app.orders.IssueRepository notificationSettings = this.component.getNotificationSettings();
            Objects.requireNonNull(notificationSettings, "Cannot return null from a non-@Nullable component method");
            return notificationSettings;
        }
    }

    /**
     * Supplies the component's RequestHelper on each get().
     */
    public static final class KeyValueStoreProvider implements dagger.internal.Provider {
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
     * Supplies the ServiceStatusCache from getTopicRepository(). The catalog bundle loader is
     * built from it.
     */
    public static final class ProfileProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ProfileProvider(AppComponent eventTracker) {
            this.component = eventTracker;
        }

        @Override
        public final Object get() {
            ServiceStatusCache topicRepository = this.component.getTopicRepository();
            Objects.requireNonNull(topicRepository, "Cannot return null from a non-@Nullable component method");
            return topicRepository;
        }
    }

    /**
     * Supplies a TrialEligibilityService from getAnalyticsTracker().
     */
    public static final class SchedulerProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public SchedulerProvider(AppComponent eventTracker) {
            this.component = eventTracker;
        }

        @Override
        public final Object get() {
            TrialEligibilityService analyticsTracker = this.component.getAnalyticsTracker();
            Objects.requireNonNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
            return analyticsTracker;
        }
    }

    /**
     * Supplies a PermissionHelper from getSyncClient(). It is held in storageProvider and fed to
     * the hub provider and to ReaderProvider.
     */
    public static final class CacheProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public CacheProvider(AppComponent resourceCache) {
            this.component = resourceCache;
        }

        @Override
        public final Object get() {
            app.permissions.PermissionHelper syncClient = this.component.getSyncClient();
            Objects.requireNonNull(syncClient, "Cannot return null from a non-@Nullable component method");
            return syncClient;
        }
    }

    /**
     * Supplies a MirovikController from getThemeManager(). viewModelFactory takes it as its
     * seventh dependency.
     */
    public static final class NetworkStateProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public NetworkStateProvider(AppComponent deleteScheduler) {
            this.component = deleteScheduler;
        }

        @Override
        public final Object get() {
            MirovikController themeManager = this.component.getThemeManager();
            Objects.requireNonNull(themeManager, "Cannot return null from a non-@Nullable component method");
            return themeManager;
        }
    }

    /**
     * Supplies an AnalyticsTracker from getHttpClient(). viewModelFactory takes it as its eighth
     * dependency.
     */
    public static final class AccountProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public AccountProvider(AppComponent bookStateCache) {
            this.component = bookStateCache;
        }

        @Override
        public final Object get() {
            AnalyticsTracker httpClient = this.component.getHttpClient();
            Objects.requireNonNull(httpClient, "Cannot return null from a non-@Nullable component method");
            return httpClient;
        }
    }

    /**
     * Supplies a MyLibraryCatalog from getArticlesRepository().
     */
    public static final class DeviceInfoProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public DeviceInfoProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            MyLibraryCatalog articlesRepository = this.component.getArticlesRepository();
            Objects.requireNonNull(articlesRepository, "Cannot return null from a non-@Nullable component method");
            return articlesRepository;
        }
    }

    /**
     * Supplies an app.ui.DatabaseHelper from getCacheManager().
     */
    public static final class ResourceProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ResourceProvider(AppComponent resources) {
            this.component = resources;
        }

        @Override
        public final Object get() {
            app.ui.DatabaseHelper cacheManager = this.component.getCacheManager();
            Objects.requireNonNull(cacheManager, "Cannot return null from a non-@Nullable component method");
            return cacheManager;
        }
    }

    /**
     * Supplies UserSettings from getFavoritesStore(). ReaderProvider and viewModelFactory both use
     * it.
     */
    public static final class PreferencesProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public PreferencesProvider(AppComponent paymentServiceBundle) {
            this.component = paymentServiceBundle;
        }

        @Override
        public final Object get() {
            UserSettings favoritesStore = this.component.getFavoritesStore();
            Objects.requireNonNull(favoritesStore, "Cannot return null from a non-@Nullable component method");
            return favoritesStore;
        }
    }

    /**
     * Supplies the ServiceManager. createPageLoader calls the same getter directly.
     */
    public static final class CoreComponentProvider implements dagger.internal.Provider {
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
     * Supplies AppConfiguration from getAccountRepository(). With seven consumers it is the most
     * widely used provider here, and the inline search provider casts its result to
     * AppConfiguration.
     */
    public static final class DatabaseProvider implements dagger.internal.Provider {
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
     * Supplies GeneralInfo from getHistoryStore(). The network client provider is built from it.
     */
    public static final class AnalyticsConfigProvider implements dagger.internal.Provider {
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
     * Supplies an app.ui.ResourceProvider from getArticleCache(), a different type from this
     * file's nested ResourceProvider class. The hub, search, catalog, details and list providers
     * all take it.
     */
    public static final class ApiProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ApiProvider(AppComponent dataStoreProvider) {
            this.component = dataStoreProvider;
        }

        @Override
        public final Object get() {
            app.ui.ResourceProvider articleCache = this.component.getArticleCache();
            Objects.requireNonNull(articleCache, "Cannot return null from a non-@Nullable component method");
            return articleCache;
        }
    }

    /**
     * Supplies the application Context from getAppContext(). The network client, Braze, catalog
     * bundle loader and DefaultModule providers are built from it.
     */
    public static final class ContextProvider implements dagger.internal.Provider {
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

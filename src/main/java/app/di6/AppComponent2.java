/*
 * Builds the providers behind the app's view models from a parent app.di2.AppComponent. The
 * constructor stores the parent and runs initialize, which wraps single parent getters in small
 * adapter providers. It wraps dependency-free factories in DoubleCheck and chains both kinds into
 * view model providers. Those providers go into a map keyed by view model class, which
 * viewModelFactoryProvider is built from. inject and createSessionManager skip the map: they build
 * their models directly from the parent component and, for the library model,
 * lazyConfigurationProvider. Everything inside initialize depends on call order, because each
 * constructor call reads fields assigned above it.
 */
package app.di6;

import account.store.AccountManager;
import account.store.BookRepository;
import account.store.ServiceStatusCache;

import app.account3.AccountService;
import app.account3.AccountServiceFactory;
import app.account3.CcDataMapper;
import app.account3.CcDataMapperFactory;
import app.account3.AccountProfileParser;
import app.account3.AccountProfileParserFactory;
import app.account3.RegistrationConfigParser;
import app.account3.RegistrationConfigParserFactory;

import app.action.ServiceViewModel;

import app.analytics.AnalyticsTracker;

import app.api.TrialEligibilityService;

import app.calendar.MyLibraryViewModel;

import app.collections2.CollectionsViewModel;

import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;

import app.di2.ConfigDependentProvider;
import app.di2.DefaultModule;
import app.di2.LocalProvider;
import app.di2.ModuleProvider;
import app.di2.ReaderProvider;
import app.di2.RadioViewAction;
import app.di2.ViewModelFactory;
import app.di2.ViewModelMapFactoryProvider;

import app.factory.CodecFactoryProvider;
import app.factory.ItemFactoryProvider;
import app.factory.ProfileCache;
import app.factory.PurchaseRequestFactory;

import app.hub.HubViewModel;

import app.library.books.LibraryBooksHolder;

import app.library3.MyLibraryCatalog;

import app.orders.IssueRepository;
import app.orders.OrderRepository;
import app.orders.OrderRepositoryFactory;
import app.orders.SwitchingProviderFactory;
import app.orders.UserProfileRepository;

import app.payment.DataRepositoryProvider;
import app.payment.PaymentDelegate;
import app.payment.PurchaseViewModel;
import app.payment.ServiceProvider;

import app.publications.DeepLinkProvider;
import app.publications.PublicationsViewModel;

import app.purchase.BundlePaymentViewModel;
import app.purchase.PageViewerFactory;

import app.ui.ResourceProvider;

import catalog.CatalogViewModel;

import billing.BillingService;
import ii.GeneralInfoProvider;
import app.permissions.PermissionHelper;
import ki.RequestHelper;
import share.ShareViewModel;
import sharing.ShareHandler;

import provider.CompositeProvider;
import provider.LibraryProvider;
import provider.ProviderFactory;
import provider.PurchaseRequestHolder;
import provider.PurchaseSubmitter;
import provider.RequestInfoHolder;

import subscription.CatalogBundleLoader;
import subscription.CatalogBundleLoaderProvider;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.oem.Regwall;
import app.catalog.books.SessionStateProvider;
import app.layout.OemOrderFragment;
import app.calendar.IssueDateViewModel;

import android.content.Context;

import java.util.Objects;

/**
 * Every field except appComponent is assigned exactly once, inside initialize; they are public and
 * not final, so nothing here stops other code from reassigning them afterwards.
 */
public final class AppComponent2 implements app.di6.AppComponent {
    /**
     * The parent graph: every nested adapter below reads from it, and inject and
     * createSessionManager also call it directly.
     */
    public final app.di2.AppComponent appComponent;
    public SettingsProvider settingsProvider;
    public UserProfileProvider userProfileProvider;
    public AppConfigProvider appConfigProvider;
    /**
     * Backs the Regwall entry of the view model map; built from the settings, user profile and app
     * config adapters.
     */
    public ConfigDependentProvider navigationComponent;
    public PreferencesProvider preferencesProvider;
    public ContextProvider contextProvider;
    /**
     * Built from defaultModule and the context adapter; passed, after an unchecked cast, as the
     * billing provider to three view model providers.
     */
    public ModuleProvider routerComponent;
    public StorageProvider storageProvider;
    public dagger.internal.Provider<PurchaseSubmitter> purchaseSubmitterProvider;
    public AccountProvider accountProvider;
    public TimeProvider timeProvider;
    public dagger.internal.Provider<CatalogBundleLoader> catalogBundleLoaderProvider;
    public dagger.internal.Provider<PurchaseRequestHolder> purchaseRequestHolderProvider;
    public dagger.internal.Provider<PurchaseRequestFactory> serializerProvider;
    public NetworkProvider networkProvider;
    public dagger.internal.Provider<AccountService> accountDataProvider;
    public dagger.internal.Provider<OrderRepository> orderDataSourceProvider;
    public NotificationProvider notificationProvider;
    public dagger.internal.Provider<RequestInfoHolder> requestInfoHolderProvider;
    public dagger.internal.Provider<ProfileCache> modelFactoryProvider;
    public dagger.internal.Provider<AccountProfileParser> accountProfileParserProvider;
    public dagger.internal.Provider<RegistrationConfigParser> registrationConfigParserProvider;
    public dagger.internal.Provider<CcDataMapper> accountFetcherProvider;
    public dagger.internal.Provider<UserProfileRepository> userProfileRepositoryProvider;
    /**
     * An app.payment.ServiceProvider, a different class from the app.di2.ServiceProvider in
     * printHandler despite the shared simple name.
     */
    public ServiceProvider readerStateFactory;
    public AnalyticsProvider analyticsProvider;
    public DataRepositoryProvider mainScreenPresenter;
    public DeepLinkProvider deepLinkHandler;
    public ReadingStateProvider readingStateProvider;
    public ReaderProvider subscriptionRepository;
    public LocalProvider purchaseHandler;
    public SessionStateProvider themeHandler;
    public app.di2.ServiceProvider printHandler;
    public PageViewerFactory pageViewerFactory;
    public EditionProvider editionProvider;
    public SubscriptionProvider subscriptionProvider;
    public ShareHandler shareHandler;
    public RadioViewAction sessionHandler;
    /**
     * Class-to-provider map holding all ten view model providers; its only reader here is
     * viewModelFactoryProvider.
     */
    public dagger.internal.MapProviderFactory<Class<?>, Object> explicitKeyLazyMap;
    public dagger.internal.Provider<ViewModelFactory> viewModelFactoryProvider;
    /**
     * Read only by createSessionManager; it wraps a StubProvider.
     */
    public dagger.internal.Provider<BookRepository> lazyConfigurationProvider;

    /**
     * defaultModule reaches only ModuleProvider and componentRef only StubProvider; appComponent
     * goes to every adapter and is also kept in the field.
     */
    public AppComponent2(DefaultModule defaultModule, ComponentRef componentRef, app.di2.AppComponent appComponent) {
        this.appComponent = appComponent;
        // Running initialize inside the constructor means every provider field is set before any
        // inject or createSessionManager call can happen.
        initialize(defaultModule, componentRef, appComponent);
    }

    /** Gives the order screen its view model. */
    @Override
    public void inject(OemOrderFragment fragment) {
        // The screen keeps one model, set up for the issue of its arguments before the screen
        // attaches it to its activity.
        if (fragment.viewModel == null) {
            // The network status comes straight from the parent component on every injection that
            // creates a model; it is not routed through any provider field.
            fragment.viewModel = new IssueDateViewModel(this.appComponent.getNetworkStatus());
            // If the argument is absent and this is null, parse below throws NullPointerException,
            // which the catch treats the same as a bad format.
            String date = fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_DATE);
            try {
                // The pattern needs eight digits in year, month, day order in Locale.US;
                // SimpleDateFormat is lenient by default, so out-of-range digits roll over into a
                // later date instead of failing. The cid falls back to an empty string when
                // missing.
                fragment.viewModel.setup(fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_CID, ""),
                        new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(date), 0, 0);
            } catch (java.text.ParseException | NullPointerException e) {
                // The failure is only logged through Timber; the screen still gets a configured
                // model via the fallback below.
                timber.log.Timber.e(e);
                // The cid is read again because the try block's value is not in scope here. This
                // catch also runs for a NullPointerException thrown inside setup itself, in which
                // case setup is called a second time.
                String cid = fragment.getArgs().getString(OemOrderFragment.NEW_ORDER_CID, "");
                // The fallback date is whatever latestIssueDate returns for the same cid, so a
                // missing or malformed date never leaves the model without a setup call.
                fragment.viewModel.setup(cid, OemOrderFragment.latestIssueDate(cid), 0, 0);
            }
        }
    }

    /**
     * Builds a new MyLibraryViewModel on every call. A null from either parent getter throws
     * NullPointerException with the given message before anything is constructed.
     */
    public final MyLibraryViewModel createSessionManager() {
        MyLibraryCatalog articlesRepository = this.appComponent.getArticlesRepository();
        Objects.requireNonNull(articlesRepository, "Cannot return null from a non-@Nullable component method");
        ServiceManager serviceManager = this.appComponent.getCoreComponent();
        Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
        // Whether repeated calls get the same BookRepository depends on the object DoubleCheck.provider
        // returned in initialize, not on this method.
        BookRepository bookRepository = this.lazyConfigurationProvider.get();
        // A fresh holder wraps the book repository on each call, even when the repository object
        // is the same.
        LibraryBooksHolder libraryBooksHolder = new LibraryBooksHolder(bookRepository);
        return new MyLibraryViewModel(articlesRepository, serviceManager, libraryBooksHolder);
    }

    /**
     * Order rule: each assignment reads only fields assigned above it, so moving a line above a
     * field it uses passes null into a constructor. Example: navigationComponent uses the three
     * adapters assigned just before it.
     */
    private void initialize(final DefaultModule defaultModule, final ComponentRef componentRef, final app.di2.AppComponent appComponent) {
        // Plain adapters like this one are not wrapped in DoubleCheck, so each of their get()
        // calls asks the parent component again.
        this.settingsProvider = new SettingsProvider(appComponent);
        this.userProfileProvider = new UserProfileProvider(appComponent);
        this.appConfigProvider = new AppConfigProvider(appComponent);
        this.navigationComponent = new ConfigDependentProvider(this.settingsProvider, this.userProfileProvider, this.appConfigProvider);
        this.preferencesProvider = new PreferencesProvider(appComponent);
        this.contextProvider = new ContextProvider(appComponent);
        // routerComponent is later passed, through a cast, wherever a javax.inject.Provider<BillingService> is
        // expected.
        this.routerComponent = new ModuleProvider(defaultModule, this.contextProvider);
        // Storage feeds three DoubleCheck-wrapped providers below: the purchase submitter, the
        // purchase request holder and the request info holder.
        this.storageProvider = new StorageProvider(appComponent);
        // Fields set from DoubleCheck.provider hold its return value, not the raw factory. Every later
        // consumer receives that returned object.
        this.purchaseSubmitterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider) new ProviderFactory(this.storageProvider, 0));
        this.accountProvider = new AccountProvider(appComponent);
        this.timeProvider = new TimeProvider(appComponent);
        // Shared by readerStateFactory and pageViewerFactory, so both see the object this wrapped
        // provider hands out.
        this.catalogBundleLoaderProvider = dagger.internal.DoubleCheck.provider(new CatalogBundleLoaderProvider(this.contextProvider, this.timeProvider));
        this.purchaseRequestHolderProvider = dagger.internal.DoubleCheck.provider(new LibraryProvider(this.storageProvider));
        // This and the other SingletonHolder.instance factories take no dependencies, so they can
        // be wrapped in any order relative to the adapters.
        this.serializerProvider = dagger.internal.DoubleCheck.provider(CodecFactoryProvider.SingletonHolder.instance);
        this.networkProvider = new NetworkProvider(appComponent);
        this.accountDataProvider = dagger.internal.DoubleCheck.provider(AccountServiceFactory.SingletonHolder.instance);
        // All five inputs are assigned above: purchase requests, serializer, network, account data
        // and settings.
        this.orderDataSourceProvider = dagger.internal.DoubleCheck.provider(OrderRepositoryFactory.create(this.purchaseRequestHolderProvider, this.serializerProvider, this.networkProvider, this.accountDataProvider, this.settingsProvider));
        this.notificationProvider = new NotificationProvider(appComponent);
        // Combines the storage adapter with the notification adapter; it feeds only
        // userProfileRepositoryProvider.
        this.requestInfoHolderProvider = dagger.internal.DoubleCheck.provider(new CompositeProvider(this.storageProvider, this.notificationProvider));
        this.modelFactoryProvider = dagger.internal.DoubleCheck.provider(ItemFactoryProvider.SingletonHolder.instance);
        this.accountProfileParserProvider = dagger.internal.DoubleCheck.provider(AccountProfileParserFactory.SingletonHolder.instance);
        this.registrationConfigParserProvider = dagger.internal.DoubleCheck.provider(RegistrationConfigParserFactory.SingletonHolder.instance);
        this.accountFetcherProvider = dagger.internal.DoubleCheck.provider(CcDataMapperFactory.SingletonHolder.instance);
        // Its five inputs are all DoubleCheck-wrapped providers assigned above; the result feeds
        // only readerStateFactory.
        this.userProfileRepositoryProvider = dagger.internal.DoubleCheck.provider(SwitchingProviderFactory.create(this.requestInfoHolderProvider, this.modelFactoryProvider, this.accountProfileParserProvider, this.registrationConfigParserProvider, this.accountFetcherProvider));
        // The double cast goes through the raw javax.inject.Provider type to fit the generic parameter. It is
        // unchecked, so a type mismatch shows up only where the supplied value is used.
        this.readerStateFactory = new ServiceProvider(this.catalogBundleLoaderProvider, this.orderDataSourceProvider, this.networkProvider, (javax.inject.Provider<BillingService>) (javax.inject.Provider) this.routerComponent, this.settingsProvider, this.userProfileRepositoryProvider, this.userProfileProvider);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        // Backs PurchaseViewModel in the map and depends on eight providers, including
        // readerStateFactory from the line above.
        this.mainScreenPresenter = new DataRepositoryProvider(this.preferencesProvider, (javax.inject.Provider<BillingService>) (javax.inject.Provider) this.routerComponent, this.settingsProvider, this.purchaseSubmitterProvider, this.accountProvider, this.userProfileProvider, this.readerStateFactory, this.analyticsProvider);
        // Backs PublicationsViewModel and needs only the account adapter.
        this.deepLinkHandler = new DeepLinkProvider(this.accountProvider);
        this.readingStateProvider = new ReadingStateProvider(appComponent);
        // Not put in the map itself; it exists only as an input to purchaseHandler on the next
        // line.
        this.subscriptionRepository = new ReaderProvider(this.userProfileProvider, this.readingStateProvider, this.settingsProvider);
        // Backs HubViewModel, combining the account adapter with subscriptionRepository.
        this.purchaseHandler = new LocalProvider(this.accountProvider, this.subscriptionRepository);
        // Backs CatalogViewModel and needs only the account adapter.
        this.themeHandler = new SessionStateProvider(this.accountProvider);
        // Backs CollectionsViewModel; fully qualified because the app.payment ServiceProvider is
        // imported under the same simple name.
        this.printHandler = new app.di2.ServiceProvider(this.accountProvider, this.settingsProvider);
        // readerStateFactory is passed again here, cast to javax.inject.Provider<PaymentDelegate>. The same
        // ServiceProvider instance therefore feeds both DataRepositoryProvider and
        // PageViewerFactory.
        this.pageViewerFactory = new PageViewerFactory(this.catalogBundleLoaderProvider, this.accountProvider, this.preferencesProvider, (javax.inject.Provider<BillingService>) (javax.inject.Provider) this.routerComponent, this.settingsProvider, this.purchaseSubmitterProvider, this.userProfileProvider, (javax.inject.Provider<PaymentDelegate>) (javax.inject.Provider) this.readerStateFactory, this.analyticsProvider);
        this.editionProvider = new EditionProvider(appComponent);
        this.subscriptionProvider = new SubscriptionProvider(appComponent);
        // Backs ShareViewModel; the trailing 1 is a constructor argument passed through unchanged.
        this.shareHandler = new ShareHandler(this.editionProvider, this.appConfigProvider, this.subscriptionProvider, this.analyticsProvider, 1);
        // Backs ServiceViewModel, built from the app config and settings adapters.
        this.sessionHandler = new RadioViewAction(this.appConfigProvider, this.settingsProvider);
        // View model providers keyed by view model class
        dagger.internal.MapProviderFactory.Builder<Class<?>, Object> mapBuilder = dagger.internal.MapProviderFactory.builder(10);
        // Ten entries, matching the 10 given to the builder. The field names do not follow the
        // view model each provider backs, so this mapping is the only place that pairing is
        // stated.
        mapBuilder.put(Regwall.class, (dagger.internal.Provider) this.navigationComponent);
        mapBuilder.put(PurchaseViewModel.class, (dagger.internal.Provider) this.mainScreenPresenter);
        mapBuilder.put(PublicationsViewModel.class, (dagger.internal.Provider) this.deepLinkHandler);
        mapBuilder.put(HubViewModel.class, (dagger.internal.Provider) this.purchaseHandler);
        mapBuilder.put(CatalogViewModel.class, (dagger.internal.Provider) this.themeHandler);
        mapBuilder.put(CollectionsViewModel.class, (dagger.internal.Provider) this.printHandler);
        mapBuilder.put(BundlePaymentViewModel.class, (dagger.internal.Provider) this.pageViewerFactory);
        mapBuilder.put(ShareViewModel.class, (dagger.internal.Provider) this.shareHandler);
        mapBuilder.put(ServiceViewModel.class, (dagger.internal.Provider) this.sessionHandler);
        // The premium confirmation screen's library model.
        mapBuilder.put(app.payment.MyLibraryViewModel.class, (dagger.internal.Provider) app.payment.MyLibraryViewModelProvider.Holder.INSTANCE);
        // Must be assigned before viewModelFactoryProvider, which is built from it.
        this.explicitKeyLazyMap = mapBuilder.build();
        // The factory sees view models only through the map, so a view model added later needs
        // both a provider and a put above.
        this.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(new ViewModelMapFactoryProvider(this.explicitKeyLazyMap));
        // StubProvider's get reaches the book repository through the static
        // app.di2.AppComponent2.get(), not through this component.
        this.lazyConfigurationProvider = dagger.internal.DoubleCheck.provider(new StubProvider(componentRef));
    }

    /**
     * Adapter returning the parent's getArticleCache() typed as ResourceProvider; used by the
     * purchase, publications, hub, catalog, collections and bundle payment providers.
     */
    public static final class AccountProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public AccountProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ResourceProvider resourceProvider = this.appComponent.getArticleCache();
            // The same null check appears in every adapter: a null from the parent fails at get()
            // time, not when the adapter is constructed.
            Objects.requireNonNull(resourceProvider, "Cannot return null from a non-@Nullable component method");
            return resourceProvider;
        }
    }

    /**
     * Returns the parent's getHttpClient() typed as AnalyticsTracker; feeds mainScreenPresenter,
     * pageViewerFactory and shareHandler.
     */
    public static final class AnalyticsProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public AnalyticsProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AnalyticsTracker analyticsTracker = this.appComponent.getHttpClient();
            Objects.requireNonNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
            return analyticsTracker;
        }
    }

    /**
     * Returns the parent's getCoreComponent(), the same call createSessionManager makes; feeds
     * navigationComponent, shareHandler and sessionHandler.
     */
    public static final class AppConfigProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public AppConfigProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.appComponent.getCoreComponent();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Returns the parent's application Context; feeds routerComponent and
     * catalogBundleLoaderProvider.
     */
    public static final class ContextProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public ContextProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            Context context = this.appComponent.getAppContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Returns the parent's getSearchRepository() typed as AccountManager; its only consumer is
     * shareHandler.
     */
    public static final class EditionProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public EditionProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AccountManager accountManager = this.appComponent.getSearchRepository();
            Objects.requireNonNull(accountManager, "Cannot return null from a non-@Nullable component method");
            return accountManager;
        }
    }

    /**
     * Returns the parent's getAnalyticsTracker() typed as TrialEligibilityService; feeds
     * orderDataSourceProvider and readerStateFactory.
     */
    public static final class NetworkProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public NetworkProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            TrialEligibilityService trialEligibilityService = this.appComponent.getAnalyticsTracker();
            Objects.requireNonNull(trialEligibilityService, "Cannot return null from a non-@Nullable component method");
            return trialEligibilityService;
        }
    }

    /**
     * Returns the parent's getLibraryRepository() typed as GeneralInfoProvider; its only consumer
     * is requestInfoHolderProvider.
     */
    public static final class NotificationProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public NotificationProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            GeneralInfoProvider generalInfoProvider = this.appComponent.getLibraryRepository();
            Objects.requireNonNull(generalInfoProvider, "Cannot return null from a non-@Nullable component method");
            return generalInfoProvider;
        }
    }

    /**
     * Returns the parent's getNotificationSettings() typed as IssueRepository; feeds
     * mainScreenPresenter and pageViewerFactory.
     */
    public static final class PreferencesProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public PreferencesProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            IssueRepository issueRepository = this.appComponent.getNotificationSettings();
            Objects.requireNonNull(issueRepository, "Cannot return null from a non-@Nullable component method");
            return issueRepository;
        }
    }

    /**
     * Returns the parent's getSyncClient() typed as PermissionHelper; its only consumer is
     * subscriptionRepository.
     */
    public static final class ReadingStateProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public ReadingStateProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            PermissionHelper permissionHelper = this.appComponent.getSyncClient();
            Objects.requireNonNull(permissionHelper, "Cannot return null from a non-@Nullable component method");
            return permissionHelper;
        }
    }

    /**
     * Returns the parent's getAccountRepository() typed as AppConfiguration; it is the most widely
     * shared adapter, passed to eight providers in initialize.
     */
    public static final class SettingsProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public SettingsProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = this.appComponent.getAccountRepository();
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    /**
     * Returns the parent's getRequestHelper(); feeds the purchase submitter, purchase request
     * holder and request info holder providers.
     */
    public static final class StorageProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public StorageProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            RequestHelper requestHelper = this.appComponent.getRequestHelper();
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }

    /**
     * Returns the parent's getHistoryStore() typed as GeneralInfo; its only consumer is
     * shareHandler.
     */
    public static final class SubscriptionProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public SubscriptionProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = this.appComponent.getHistoryStore();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }

    /**
     * Returns the parent's getTopicRepository() typed as ServiceStatusCache; its only consumer is
     * catalogBundleLoaderProvider.
     */
    public static final class TimeProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public TimeProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceStatusCache serviceStatusCache = this.appComponent.getTopicRepository();
            Objects.requireNonNull(serviceStatusCache, "Cannot return null from a non-@Nullable component method");
            return serviceStatusCache;
        }
    }

    /**
     * Returns the parent's getFavoritesStore() typed as UserSettings; feeds five providers, from
     * navigationComponent to pageViewerFactory.
     */
    public static final class UserProfileProvider implements dagger.internal.Provider {
        public final app.di2.AppComponent appComponent;

        public UserProfileProvider(app.di2.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            UserSettings userSettings = this.appComponent.getFavoritesStore();
            Objects.requireNonNull(userSettings, "Cannot return null from a non-@Nullable component method");
            return userSettings;
        }
    }
}

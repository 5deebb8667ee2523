package app.di2

import account.store.AccountManager
import account.store.CatalogMarker
import account.store.ServiceStatusCache
import activity.ActivityProvider
import activity.ActivityTracker
import ads.AdvertisementFramework
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.api.ApiRequest
import app.article.model.ArticleResolver
import app.auth.AuthorizationManager
import app.ixdarix.IssueOpener
import app.catalog2.EventConsumer
import app.catalog2.EventSubscriptions
import app.catalog2.ServiceRemover
import app.collections3.CollectionsRepository
import app.config2.AppConfigRepository
import app.config2.AppConfiguration
import app.config2.GeneralInfo
import app.config2.RemoteConfigLoader
import app.config2.UserSettings
import app.db.NewspaperGroupTable
import app.db.NewspaperProvider
import app.db.NewspapersToCategoriesTable
import app.db.NewspapersToCountriesTable
import app.mirovik.MirovikController
import app.seltanix.render.PageSelector
import app.cydenex.AdsRepository
import app.orders.UserProfileRepository
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.storage.DefaultRichMediaLinkExtender
import app.storage.RichMediaLinkExtender
import app.ui2.ServiceManagerProvider
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import app.translation.AutoTranslationStateController
import app.ui.CatalogRefreshReceiver
import app.ui.ConnectivityReceiver
import app.ui.DatabaseHelper
import app.ui.NetworkState
import app.ui.MainHandler
import app.ui.OrderHelper
import app.config2.ClientInfoBuilder
import app.db.CatalogRepository
import app.library3.MyLibraryCatalog
import app.notify.DownloadController
import app.search.SearchDatabase
import app.util.NavigationController
import appservices.AppServices
import setup.ComponentRegistry
import com.google.android.gms.security.ProviderInstaller
import dagger.Lazy
import javax.inject.Provider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import app.newspaper.actions.BaseActivity
import ki.BookmarkStore
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.DialogFactory
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import content.ContentManager
import display.DisplayUtils
import events.EventBus
import handlers.RxErrorHandler
import logging.LoggingTree
import media.MediaCache
import prefs.PreferenceStore
import session.SessionManager
import sync.SyncManager
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Application-wide holder. Each lateinit field must be assigned before its getter runs, or access
 * throws UninitializedPropertyAccessException. The fields are assigned by the core component
 * (app.di6.CoreComponentImpl.inject), which app.di6.AppInitializer builds and runs right after
 * this holder is created.
 *
 * Callers reach the holder through get() (or its other names getInstance(), instance(), current(),
 * component()) and read its members as properties: appContext, appConfiguration, serviceManager,
 * userSettings, myLibraryCatalog, catalogRepository, hotspotController, activityProvider,
 * navigationController, databaseHelper, analytics, dialogFactory, appState, accountManager,
 * syncManager, generalInfo, adsRepository, advertisementFramework ...
 */
class AppComponent2(
    @JvmField val context: Context
) {

    lateinit var authorizationManagerLazy: Lazy<AuthorizationManager>

    lateinit var collectionsRepository: CollectionsRepository

    lateinit var userProfileRepositoryLazy: Lazy<UserProfileRepository>

    lateinit var pageSelectorLazy: Lazy<PageSelector>

    lateinit var adsRepository: AdsRepository

    lateinit var serviceStatusCache: ServiceStatusCache
    lateinit var catalogMarker: CatalogMarker
    lateinit var accountManagerLazy: Lazy<AccountManager>
    lateinit var remoteConfigLoaderLazy: Lazy<RemoteConfigLoader>
    lateinit var appConfigRepositoryLazy: Lazy<AppConfigRepository>
    lateinit var deepLinkHandlerLazy: Lazy<DeepLinkHandler>

    lateinit var mediaCache: MediaCache
    lateinit var articleResolver: ArticleResolver
    lateinit var appContext: Context
    lateinit var userSettingsLazy: Lazy<UserSettings>
    lateinit var databaseHelper: DatabaseHelper
    lateinit var syncManagerLazy: Lazy<SyncManager>
    lateinit var bookmarksManagerLazy: Lazy<BookmarkStore>
    lateinit var advertisementFrameworkLazy: Lazy<AdvertisementFramework>
    lateinit var dialogFactoryLazy: Lazy<DialogFactory>
    lateinit var appConfigurationLazy: Lazy<AppConfiguration>
    lateinit var newspapersToCountriesTableLazy: Lazy<NewspapersToCountriesTable>
    lateinit var newspapersToCategoriesTableLazy: Lazy<NewspapersToCategoriesTable>
    lateinit var activityProviderLazy: Lazy<ActivityProvider>
    lateinit var activityTrackerLazy: Lazy<ActivityTracker>
    lateinit var newspaperProviderLazy: Lazy<NewspaperProvider>
    lateinit var newspaperGroupTableLazy: Lazy<NewspaperGroupTable>
    lateinit var contentManagerLazy: Lazy<ContentManager>
    lateinit var analytics: AnalyticsTracker

    /** The events the screens report (the analytics fan-out). */
    val events: AnalyticsTracker
        get() = analytics
    lateinit var preferenceStore: PreferenceStore
    lateinit var customProfilesManagerLazy: Lazy<CustomProfilesManager>
    lateinit var sessionManagerLazy: Lazy<SessionManager>
    lateinit var hotspotControllerLazy: Lazy<MirovikController>
    lateinit var autoTranslationStateController: AutoTranslationStateController
    lateinit var generalInfo: GeneralInfo
    lateinit var serviceManagerLazy: Lazy<ServiceManager>
    lateinit var appStateLazy: Lazy<AppState>
    lateinit var myLibraryCatalogLazy: Lazy<MyLibraryCatalog>
    lateinit var catalogRepositoryLazy: Lazy<CatalogRepository>
    lateinit var navigationControllerLazy: Lazy<NavigationController>

    var pendingItems: ArrayList<Any?> = ArrayList()

    /**
     * Replaced by AppInitializer with a KymWebLinkExtender when the KyM web strip is enabled.
     */
    var richMediaLinkExtender: RichMediaLinkExtender = DefaultRichMediaLinkExtender()

    /**
     * Work queued during start-up (the first merge sync and what follows it). StartupInitializer
     * runs the queue once the launcher has the first screen up.
     */
    val startupTasks: MutableList<Runnable> = ArrayList()

    /**
     * Plugins installed by AppInitializer, last of all; each module is kept under its class.
     */
    val pluginHost = PluginHost()

    /**
     * Factories of the screens and commands that features register at start-up
     * (setup.Registration).
     */
    val componentRegistry = ComponentRegistry()

    /**
     * Per-session service objects. Set by AppInitializer.
     */
    lateinit var sessionServices: AppServices

    /**
     * The client of the issue download service (start and stop downloads). Set by AppInitializer.
     */
    lateinit var downloadService: DownloadController

    /**
     * Reports errors that do not end the process; it is also the process's handler of uncaught
     * exceptions, installed at start.
     */
    lateinit var crashReporter: CrashReporter

    /** Tells the rest of the app what happened to My Library items. */
    val libraryEvents = LibraryEvents()

    /** The full-text index of downloaded issues. */
    lateinit var searchDatabaseLazy: Lazy<SearchDatabase>

    val searchDatabase: SearchDatabase get() = searchDatabaseLazy.get()


    /**
     * The constructor does process-wide setup: handlers, receivers and static state. It must run
     * once, which getOrCreateInstance ensures.
     */
    init {
        appContext = context.applicationContext ?: context
        Timber.plant(LoggingTree(context))
        // Captured before replacement, because once a new default handler is set the old one can
        // no longer be read.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        crashReporter = CrashReporter(
            defaultUncaughtExceptionHandler
        )
        Thread.setDefaultUncaughtExceptionHandler(crashReporter)
        RxJavaPlugins.setErrorHandler(RxErrorHandler.INSTANCE)
        // Smart editions take their name from the package name, all other builds are "PressReader"
        AppConfiguration.appName =
            context.packageName.split(".")
                .let {
                    val isSmartEdition = context.resources.getBoolean(R.bool.smart_edition)
                    when {
                        // Example: package a.b.c.d gives "c" for a smart edition. A two-part
                        // package x.y gives "y".
                        isSmartEdition && it.size > 2 -> it[2]
                        isSmartEdition -> it.last()
                        else -> "PressReader"
                    }
                }

        if (MainHandler.handler == null) MainHandler.handler = Handler(Looper.getMainLooper())
        FileStorage.context = context
        FileStorage.mediaReceiver = CatalogRefreshReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        // Media mount broadcasts carry a file: URI, so without this data scheme the filter would
        // match nothing.
        filter.addDataScheme("file")
        // A registration failure is only logged. Startup continues and FileStorage.init still
        // runs.
        try {
            appContext.registerReceiver(FileStorage.mediaReceiver, filter)
        } catch (e: Exception) {
            Timber.tag("DataStorage")
            Timber.e(e)
        }
        FileStorage.init()
        // appName is assigned after init and after the package-based name has been computed above.
        FileStorage.appName = AppConfiguration.appName
        DisplayUtils.init(context)
        NetworkState.events = PublishSubject.create()
        NetworkState.offlineMode = context.resources.getBoolean(R.bool.offline_mode)
        NetworkState.context = context
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        appContext.registerReceiver(ConnectivityReceiver(), intentFilter)
        ApiRequest.clientInfo = ClientInfoBuilder(context).buildClientInfo()

        // Only "Productive" comes from a resource. The test entries are fixed relative paths.
        ApiRequest.servers["Productive"] = context.getString(R.string.server_path)
        ApiRequest.servers["test/dq"] = "test/dq/services"
        ApiRequest.servers["test/devuser"] = "test/devuser-dq/services"
        ApiRequest.servers["test/qa"] = "test/qa/services"
        ApiRequest.serverMode = "Productive"

        // The preferences file is named after appName, so appName must be computed first.
        val preferences =
            context.getSharedPreferences(AppConfiguration.appName, Context.MODE_PRIVATE)
        // The override applies only when debug_mode is true. A missing server_mode falls back to
        // "Productive".
        if (preferences.getBoolean("debug_mode", false)) {
            ApiRequest.serverMode =
                preferences.getString("debug_mode.server_mode", "Productive")
        }
        // Acts as a TLS availability probe. Only on NoSuchAlgorithmException is the error logged
        // and the fallback tried, and a failure of that fallback is logged, not thrown.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e)
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (e2: Exception) {
                Timber.tag("ProviderInstaller")
                Timber.e(e2)
            }
        }

        // Both subscriptions are added to EventSubscriptions.disposables, and nothing here
        // disposes of them.
        val disposables = EventSubscriptions.disposables
        val loginEvents = EventBus.listen(LoginEvent::class.java)
        val scheduler = Schedulers.computation()
        // LoginEvent goes to EventConsumer and LoadingEvent to ServiceRemover, both observed on
        // the same scheduler.
        disposables.add(loginEvents.observeOn(scheduler).subscribe(EventConsumer.LOAD_HANDLER))
        disposables.add(EventBus.listen(LoadingEvent::class.java).observeOn(scheduler).subscribe(ServiceRemover.REMOVE_HANDLER))
    }

    /**
     * Builds a new OrderHelper on each call. Every lazy it passes is resolved now, except
     * customProfilesManagerLazy, which is passed unresolved.
     */
    fun createHomeController(activity: Activity): OrderHelper =
        OrderHelper(
            activity, catalogRepository, hotspotControllerLazy.get(),
            appConfigurationLazy.get(), myLibraryCatalog, dialogFactoryLazy.get(),
            activityProviderLazy.get(), analytics, customProfilesManagerLazy,
            accountManager, serviceStatusCache
        )

    val appConfiguration: AppConfiguration get() = appConfigurationLazy.get()

    fun configuration(): AppConfiguration = appConfiguration

    fun config(): AppConfiguration = appConfiguration

    fun pageController(): ActivityProvider = activityProvider

    /** The navigator (as activityProvider). */
    fun activityProvider(): ActivityProvider = activityProvider

    /**
     * The link extender of web content: the KyM one once the configuration enables KyM (at start,
     * AppInitializer sets it; a configuration that arrives later enables it here).
     */
    val webLinkExtender: RichMediaLinkExtender
        get() {
            if (appConfiguration.kym.enabled && richMediaLinkExtender !is KymWebLinkExtender) {
                richMediaLinkExtender = KymWebLinkExtender(appContext, ServiceManagerProvider(serviceManager), serviceManager)
            }
            return richMediaLinkExtender
        }

    val remoteConfigLoader: RemoteConfigLoader get() = remoteConfigLoaderLazy.get()

    val appConfigRepository: AppConfigRepository get() = appConfigRepositoryLazy.get()

    val accountManager: AccountManager get() = accountManagerLazy.get()

    val customProfilesManager: CustomProfilesManager get() = customProfilesManagerLazy.get()

    val authorizationManager: AuthorizationManager get() = authorizationManagerLazy.get()

    val userProfileRepository: UserProfileRepository get() = userProfileRepositoryLazy.get()

    val pageSelector: PageSelector get() = pageSelectorLazy.get()

    val deepLinkHandler: DeepLinkHandler get() = deepLinkHandlerLazy.get()

    val hotspotController: MirovikController get() = hotspotControllerLazy.get()

    val syncManager: SyncManager get() = syncManagerLazy.get()

    val bookmarksManager: BookmarkStore get() = bookmarksManagerLazy.get()

    val advertisementFramework: AdvertisementFramework get() = advertisementFrameworkLazy.get()

    val activityTracker: ActivityTracker get() = activityTrackerLazy.get()

    val activityProvider: ActivityProvider get() = activityProviderLazy.get()

    val navigationController: NavigationController get() = navigationControllerLazy.get()

    val newspaperProvider: NewspaperProvider get() = newspaperProviderLazy.get()

    val newspaperGroupTable: NewspaperGroupTable get() = newspaperGroupTableLazy.get()

    val newspapersToCategoriesTable: NewspapersToCategoriesTable get() = newspapersToCategoriesTableLazy.get()

    val newspapersToCountriesTable: NewspapersToCountriesTable get() = newspapersToCountriesTableLazy.get()

    val myLibraryCatalog: MyLibraryCatalog get() = myLibraryCatalogLazy.get()

    val catalogRepository: CatalogRepository get() = catalogRepositoryLazy.get()

    /** The e-book store (the books repository and its data sources); one for the app. */
    val bookRepository: account.store.BookRepository by lazy {
        val local = app.async.BooksDependencies(appConfiguration, userSettings, app.db.BooksDbAdapter(appContext))
        account.store.DefaultBooksRepository(app.async.BooksApi(serviceManager), local,
            app.async.BookServiceConfig(serviceManager, generalInfo), app.async.BookUrlProvider(serviceManager),
            app.async.BookServiceContext(serviceManager, app.storage.JsonParser2.gson)).also { local.owner = it }
    }

    /**
     * Creates its own OrderHelper. The dialog factory and My Library are passed as providers,
     * resolved when the opener needs them.
     */
    fun createWorker(activity: BaseActivity): IssueOpener =
        IssueOpener(activity, createHomeController(activity), activityProviderLazy.get(), Provider { dialogFactoryLazy.get() }, Provider { myLibraryCatalog })

    val sessionManager: SessionManager get() = sessionManagerLazy.get()

    val contentManager: ContentManager get() = contentManagerLazy.get()

    val serviceManager: ServiceManager get() = serviceManagerLazy.get()

    fun serviceManager(): ServiceManager = serviceManager

    val appState: AppState get() = appStateLazy.get()

    /** Same as appState: whether the services can be reached. */
    val serviceReachability: AppState get() = appState

    val dialogFactory: DialogFactory get() = dialogFactoryLazy.get()

    fun dialogFactory(): DialogFactory = dialogFactory

    val userSettings: UserSettings get() = userSettingsLazy.get()

    /** The user's settings (as userSettings). */
    fun getSettings(): UserSettings = userSettings

    /**
     * Plugins name the module they bring; installing one keeps it under its class so features
     * can look it up.
     */
    class PluginHost {
        val modules = LinkedHashMap<Class<*>, Any>()

        fun install(module: Any) {
            modules[module.javaClass] = module
        }

        fun <T> find(type: Class<T>): T? = type.cast(modules[type])
    }

    companion object {
        // Lives for the whole process. The Context from the first creation stays reachable through
        // FileStorage and NetworkState.
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: AppComponent2? = null

        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(context: Context): AppComponent2 {
            if (instance == null) {
                instance = AppComponent2(context)
            }
            return instance!!
        }

        /**
         * The holder of the running process. The Application creates it first thing, so reading
         * it earlier is a programming error and throws IllegalStateException.
         */
        @JvmStatic
        fun getInstance(): AppComponent2 =
            instance ?: throw IllegalStateException("AppComponent2 is read before the Application created it")

        @JvmStatic
        fun get(): AppComponent2 = getInstance()

        /** Makes sure the holder stands (a service started by the system may come first). */
        @JvmStatic
        fun initialize(context: Context): AppComponent2 = getOrCreateInstance(context)

        @JvmStatic
        fun instance(): AppComponent2 = getInstance()

        @JvmStatic
        fun current(): AppComponent2 = getInstance()

        @JvmStatic
        fun component(): AppComponent2 = getInstance()
    }
}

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
import app.analytics.AnalyticsManager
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
import app.translation.AutoTranslationStateController
import app.ui.CatalogRefreshReceiver
import app.ui.ConnectivityReceiver
import app.ui.DatabaseHelper
import app.ui.NetworkState
import app.ui.OrderHelper
import app.newspaper.actions.BaseActivity
import bookmarks.BookmarksManager
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.DialogFactory
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManager
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import content.ContentManager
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
 * throws UninitializedPropertyAccessException.
 */
class AppComponent2(
    context: Context
) {

    lateinit var authorizationManagerLazy: gp.a_2<AuthorizationManager>

    lateinit var collectionsRepository: CollectionsRepository

    lateinit var userProfileRepositoryLazy: gp.a_2<UserProfileRepository>

    lateinit var pageSelectorLazy: gp.a_2<PageSelector>

    lateinit var adsRepository: AdsRepository

    lateinit var serviceStatusCache: ServiceStatusCache
    lateinit var catalogMarker: CatalogMarker
    lateinit var accountManagerLazy: gp.a_2<AccountManager>
    lateinit var remoteConfigLoaderLazy: gp.a_2<RemoteConfigLoader>
    lateinit var appConfigRepositoryLazy: gp.a_2<AppConfigRepository>
    lateinit var deepLinkHandler: gp.a_2<DeepLinkHandler>

    lateinit var mediaCache: MediaCache
    lateinit var articleResolver: ArticleResolver
    lateinit var appContext: Context
    lateinit var userSettingsLazy: gp.a_2<UserSettings>
    lateinit var databaseHelper: DatabaseHelper
    lateinit var syncManagerLazy: gp.a_2<SyncManager>
    lateinit var bookmarksManagerLazy: gp.a_2<BookmarksManager>
    lateinit var advertisementFrameworkLazy: gp.a_2<AdvertisementFramework>
    lateinit var dialogFactoryLazy: gp.a_2<DialogFactory>
    lateinit var appConfigurationLazy: gp.a_2<AppConfiguration>
    lateinit var newspapersToCountriesTableLazy: gp.a_2<NewspapersToCountriesTable>
    lateinit var newspapersToCategoriesTableLazy: gp.a_2<NewspapersToCategoriesTable>
    lateinit var activityProviderLazy: gp.a_2<ActivityProvider>
    lateinit var activityTrackerLazy: gp.a_2<ActivityTracker>
    lateinit var newspaperProviderLazy: gp.a_2<NewspaperProvider>
    lateinit var newspaperGroupTableLazy: gp.a_2<NewspaperGroupTable>
    lateinit var contentManagerLazy: gp.a_2<ContentManager>
    lateinit var analyticsManager: AnalyticsManager
    lateinit var preferenceStore: PreferenceStore
    lateinit var customProfilesManagerLazy: gp.a_2<CustomProfilesManager>
    lateinit var sessionManagerLazy: gp.a_2<SessionManager>
    lateinit var hotspotControllerLazy: gp.a_2<MirovikController>
    lateinit var autoTranslationStateController: AutoTranslationStateController
    lateinit var generalInfo: GeneralInfo
    lateinit var serviceManagerLazy: gp.a_2<ServiceManager>
    lateinit var appStateLazy: gp.a_2<AppState>

    var pendingItems: ArrayList<Any?> = ArrayList()

    var richMediaLinkExtender: RichMediaLinkExtender = DefaultRichMediaLinkExtender()


    /**
     * The constructor does process-wide setup: handlers, receivers and static state. It must run
     * once, which getOrCreateInstance ensures.
     */
    init {
        gw.a_2.a.n(LoggingTree(context))
        // Captured before replacement, because once a new default handler is set the old one can
        // no longer be read.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReporter(
                defaultUncaughtExceptionHandler
            )
        )
        oq.a_2.a = RxErrorHandler.INSTANCE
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

        if (androidx.appcompat.widget.k_2.b == null) androidx.appcompat.widget.k_2.b = Handler(Looper.getMainLooper())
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
            context.registerReceiver(FileStorage.mediaReceiver, filter)
        } catch (e: Exception) {
            val forest = gw.a_2.a
            forest.o("DataStorage")
            forest.d(e)
        }
        FileStorage.init()
        // appName is assigned after init and after the package-based name has been computed above.
        FileStorage.appName = AppConfiguration.appName
        p4.x_2.f(context)
        NetworkState.events = rq.b_2()
        NetworkState.offlineMode = context.resources.getBoolean(R.bool.offline_mode)
        NetworkState.context = context
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(ConnectivityReceiver(), intentFilter)
        ApiRequest.clientInfo = o8.a_2.a(context)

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
            gw.a_2.a(e)
            try {
                j8.a_2.a(context)
            } catch (e2: Exception) {
                val forest = gw.a_2.a
                forest.o("ProviderInstaller")
                forest.l(e2)
            }
        }

        // Both subscriptions are added to EventSubscriptions.disposables, and nothing here
        // disposes of them.
        val disposables = EventSubscriptions.disposables
        val loginEvents = EventBus.instance.listen(LoginEvent::class.java)
        val scheduler = qq.a_2.b
        // LoginEvent goes to EventConsumer and LoadingEvent to ServiceRemover, both observed on
        // the same scheduler.
        disposables.b(loginEvents.i(scheduler).j(EventConsumer.INSTANCE))
        disposables.b(EventBus.instance.listen(LoadingEvent::class.java).i(scheduler).j(ServiceRemover.INSTANCE))
    }

    /**
     * Builds a new OrderHelper on each call. Every lazy it passes is resolved now, except
     * customProfilesManagerLazy, which is passed unresolved.
     */
    fun createHomeController(activity: Activity): OrderHelper =
        OrderHelper(
            activity, getNewspaperProvider(), hotspotControllerLazy.get(),
            appConfigurationLazy.get(), syncManagerLazy.get(), activityProviderLazy.get(),
            dialogFactoryLazy.get(), analyticsManager, customProfilesManagerLazy,
            getAccountManager(), serviceStatusCache
        )

    fun getAppConfiguration(): AppConfiguration = appConfigurationLazy.get()

    fun getRemoteConfigLoader(): RemoteConfigLoader = remoteConfigLoaderLazy.get()

    fun getAccountManager(): AccountManager = accountManagerLazy.get()

    fun getCustomProfilesManager(): CustomProfilesManager = customProfilesManagerLazy.get()

    fun getAuthorizationManager(): AuthorizationManager = authorizationManagerLazy.get()

    fun getHotspotController(): MirovikController = hotspotControllerLazy.get()

    fun getSyncManager(): SyncManager = syncManagerLazy.get()

    fun getActivityTracker(): ActivityTracker = activityTrackerLazy.get()

    fun getActivityProvider(): ActivityProvider = activityProviderLazy.get()

    fun getNewspaperProvider(): NewspaperProvider = newspaperProviderLazy.get()

    fun getNewspapersToCategoriesTable(): NewspapersToCategoriesTable = newspapersToCategoriesTableLazy.get()

    fun getNewspapersToCountriesTable(): NewspapersToCountriesTable = newspapersToCountriesTableLazy.get()

    /**
     * Creates its own OrderHelper. dialogFactoryLazy and syncManagerLazy are passed unresolved.
     */
    fun createWorker(activity: BaseActivity): IssueOpener =
        IssueOpener(activity, createHomeController(activity), activityProviderLazy.get(), dialogFactoryLazy, syncManagerLazy)

    fun getSessionManager(): SessionManager = sessionManagerLazy.get()

    fun getContentManager(): ContentManager = contentManagerLazy.get()

    fun getServiceManager(): ServiceManager = serviceManagerLazy.get()

    fun getAppState(): AppState = appStateLazy.get()

    fun getDialogFactory(): DialogFactory = dialogFactoryLazy.get()

    fun getUserSettings(): UserSettings = userSettingsLazy.get()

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

        @JvmStatic
        @Synchronized
        fun getInstance(): AppComponent2? = instance
    }
}

/*
 * Builds the app's shared objects from the modules and hands them to the AppComponent2 holder.
 * Each val wraps a factory in a Lazy, and a factory reaches its dependencies through their own
 * Lazy fields, so reading one object first creates whatever it depends on. inject passes some
 * objects to the holder as Lazy handles, which stay unbuilt until a reader asks for them. It
 * resolves others at once, which builds their whole dependency chain during inject.
 */
package app.di6

import android.content.Context
import app.di2.AppComponent2
import app.analytics4.AnalyticsTracker3
import app.analytics4.AppsFlyerTracker
import app.analytics4.AnalyticsTracker4
import app.analytics4.CatalogViewModel
import com.braze.Braze
import com.google.firebase.analytics.FirebaseAnalytics
import app.translation.AutoTranslationStateController
import app.translation.AutoTranslationRepository
import app.translation.CommentsService
import app.search.SearchDatabase
import account.store.UserStatusCache
import adviews.InlineAdFactory
import app.api.TrialEligibilityService
import app.orders.IssueRepository
import app.permissions.PermissionHelper
import app.ui.ContextHolder
import app.ui.ResourceProvider
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManager
import ii.GeneralInfoProvider
import ki.RequestHelper
import appcore.ContextModule
import appcore.ExtensionsModule
import appcore.SchedulersModule
import coremodules.ApiModule
import dagger.Lazy
import dagger.internal.DoubleCheck
import modules.AppModule
import modules.NetworkModule
import modules.StorageModule
import session.SessionManager
import session.TokenStore
import javax.inject.Provider

/**
 * The core component: one instance of each app-wide object, made from the modules on first use.
 * [inject] hands them to the AppComponent2 holder, which every screen reads.
 *
 * appModule provides the app's own objects, secondaryAppModule the navigation objects of the
 * screens (activity tracker, activity provider, navigation controller).
 */
class CoreComponentImpl(
    val contextModule: ContextModule,
    val schedulersModule: SchedulersModule,
    val appModule: AppModule,
    val secondaryAppModule: AppModule,
    val extensionsModule: ExtensionsModule,
    val apiModule: ApiModule,
    val networkModule: NetworkModule,
    val storageModule: StorageModule
) {
    /**
     * This is a getter, not a stored value, so provideContext() is called again each time a
     * factory reads context.
     */
    private val context: Context get() = contextModule.provideContext()

    /**
     * DoubleCheck.lazy runs the factory at most once, even when two threads read it first at the
     * same time. Every later get() returns that same object.
     */
    private fun <T> single(factory: () -> T): Lazy<T> = DoubleCheck.lazy(Provider { factory() })

    /**
     * databaseHelper feeds serviceStore, which feeds serviceManager. So the first read of nearly
     * any API object also creates the database helper.
     */
    val databaseHelper = single { storageModule.provideDatabaseHelper(context) }
    val serviceStore = single { storageModule.provideServiceStore(databaseHelper.get()) }
    val appConfigRepository = single { appModule.provideAppConfigRepository(context) }
    /**
     * Reading the configuration first builds its repository; both are then kept.
     */
    val appConfiguration = single { appModule.provideAppConfiguration(appConfigRepository.get()) }
    val userSettings = single { appModule.provideUserSettings(context) }
    val generalInfo = single { appModule.provideGeneralInfo(context, appConfiguration.get()) }
    val serviceManager = single { apiModule.provideServiceManager(context, serviceStore.get()) }
    /**
     * Reading appState creates serviceManager and appConfiguration first, if they do not exist
     * yet.
     */
    val appState = single { apiModule.provideAppState(context, serviceManager.get(), appConfiguration.get()) }
    val catalogRepository = single { apiModule.provideCatalogRepository(context, serviceManager.get()) }
    val newspaperProvider = single { apiModule.provideNewspaperProvider(catalogRepository.get()) }
    val remoteConfigLoader = single { apiModule.provideRemoteConfigLoader(context, serviceManager.get()) }
    val accountManager = single { apiModule.provideAccountManager(context, serviceManager.get()) }
    val serviceStatusCache = single { apiModule.provideServiceStatusCache(context, serviceManager.get()) }
    /**
     * This token store is created once and shared through authorizationManager.
     */
    val tokenStore = single { TokenStore() }
    val authorizationManager = single {
        // The first read resolves userSettings, generalInfo, serviceManager and tokenStore, in
        // that order.
        apiModule.provideAuthorizationManager(userSettings.get(), generalInfo.get(), serviceManager.get(), tokenStore.get())
    }
    val sessionManager = single { SessionManager(context) }
    val dialogFactory = single { appModule.provideDialogFactory() }
    /** The analytics facade, with the build's trackers (comScore, AppsFlyer, Firebase) registered. */
    val analytics = single {
        // Because the factory runs once, the trackers are registered once, on the object
        // provideAnalytics returns.
        appModule.provideAnalytics(context, appConfiguration.get()).apply {
            register(AnalyticsTracker3())
            register(AppsFlyerTracker(context, generalInfo.get(), serviceManager.get()))
            // This passes the appConfiguration Lazy itself, not its value, so the tracker reads
            // the configuration only when it needs it.
            register(AnalyticsTracker4(FirebaseAnalytics.getInstance(context), appConfiguration))
        }
    }

    /** Braze's analytics (the advertising id); made with the analytics, in inject. */
    val brazeAnalytics = single { CatalogViewModel(context, Braze.getInstance(context)) }
    val hotspotController = single {
        appModule.provideHotspotController(
            context, appState.get(), appConfiguration.get(), userSettings.get(), dialogFactory.get(), remoteConfigLoader
        )
    }
    val advertisementFramework = single { appModule.provideAdvertisementFramework(context, appConfiguration.get()) }
    val deepLinkHandler = single { appModule.provideDeepLinkHandler(serviceManager.get()) }
    val contentManager = single { appModule.provideContentManager(context) }
    val syncManager = single {
        // commentsService is declared further down. The lambda reads it only when syncManager is
        // first resolved, after the constructor has set every field.
        appModule.provideSyncManager(userSettings.get(), appConfiguration.get(), catalogRepository.get(), commentsService.get(), generalInfo.get())
    }
    val articleResolver = single { appModule.provideArticleResolver() }
    val collectionsRepository = single { appModule.provideCollectionsRepository() }
    val pageSelector = single { appModule.providePageSelector(context) }
    val autoTranslationStateController = single {
        // The first read also builds hotspotController, with its dialog factory, settings and app
        // state, and the translation repository.
        AutoTranslationStateController(appState.get(), hotspotController.get(), appConfiguration.get(), autoTranslationRepository.get())
    }
    val newspapersToCountriesTable = single { storageModule.provideNewspapersToCountriesTable() }
    val newspapersToCategoriesTable = single { storageModule.provideNewspapersToCategoriesTable() }
    val newspaperGroupTable = single { storageModule.provideNewspaperGroupTable(databaseHelper.get()) }
    val myLibraryCatalog = single { storageModule.provideMyLibraryCatalog(serviceManager.get()) }
    val bookmarksManager = single { storageModule.provideBookmarksManager(databaseHelper.get()) }
    val mediaCache = single { storageModule.provideMediaCache(context) }
    val preferenceStore = single { storageModule.providePreferenceStore(context) }
    val contextHolder = single { ContextHolder(context) }
    val resourceProvider = single { ResourceProvider(context) }
    val issueRepository = single { IssueRepository() }
    val autoTranslationRepository = single { AutoTranslationRepository(context) }
    val permissionHelper = single { PermissionHelper(context) }
    val trialEligibilityService = single { TrialEligibilityService(serviceManager.get()) }
    val requestHelper = single { RequestHelper() }
    val userStatusCache = single { UserStatusCache(context) }
    val inlineAdFactory = single { InlineAdFactory() }
    val commentsService = single { CommentsService(serviceManager.get()) }

    /**
     * The build's identity for requests and analytics. Debug builds report their debug name as
     * the app name; name always carries the product name.
     */
    val generalInfoProvider = single {
        val info = generalInfo.get()
        // For example, when buildFlags.debug is true, appName is info.debugName while the second
        // argument stays info.name. Otherwise both arguments are info.name.
        val appName = if (appConfiguration.get().buildFlags.debug) info.debugName else info.name
        GeneralInfoProvider(
            appName, info.name, info.code, info.domain, info.key, info.flavor, info.packageName, info.path,
            info.buildNumber
        )
    }
    val activityTracker = single { secondaryAppModule.provideActivityTracker(context) }
    val navigationController = single { secondaryAppModule.provideNavigationController() }

    /** The catalog of publications. */
    fun catalogRepository() = catalogRepository.get()

    /**
     * Hands every app-wide object to the holder. Objects behind a Lazy are made when first read;
     * the plain fields are made here.
     */
    fun inject(holder: AppComponent2) {
        val activityProvider = single {
            // This Lazy is created anew on each inject call. holder.componentRegistry is read when
            // the provider is first resolved, not during inject.
            secondaryAppModule.provideActivityProvider(context, activityTracker.get(), holder.componentRegistry)
        }
        holder.appContext = context
        holder.appConfigurationLazy = appConfiguration
        holder.appConfigRepositoryLazy = appConfigRepository
        holder.userSettingsLazy = userSettings
        // Resolving generalInfo here also builds appConfigRepository and appConfiguration, because
        // its factory needs the configuration.
        holder.generalInfo = generalInfo.get()
        holder.serviceManagerLazy = serviceManager
        holder.appStateLazy = appState
        holder.catalogRepositoryLazy = catalogRepository
        holder.newspaperProviderLazy = newspaperProvider
        holder.remoteConfigLoaderLazy = remoteConfigLoader
        holder.accountManagerLazy = accountManager
        // This resolves now, which also creates serviceManager, serviceStore and databaseHelper.
        holder.serviceStatusCache = serviceStatusCache.get()
        holder.authorizationManagerLazy = authorizationManager
        holder.sessionManagerLazy = sessionManager
        holder.dialogFactoryLazy = dialogFactory
        // This builds the facade and registers its trackers now, including the AppsFlyer tracker,
        // which needs serviceManager.
        holder.analytics = analytics.get()
        // The result is not given to the holder. The call only creates the object, which the Lazy
        // then keeps.
        brazeAnalytics.get()
        holder.hotspotControllerLazy = hotspotController
        holder.advertisementFrameworkLazy = advertisementFramework
        holder.deepLinkHandlerLazy = deepLinkHandler
        holder.contentManagerLazy = contentManager
        holder.syncManagerLazy = syncManager
        holder.articleResolver = articleResolver.get()
        holder.collectionsRepository = collectionsRepository.get()
        holder.pageSelectorLazy = pageSelector
        // Resolved now, so its constructor dependencies listed above are built during inject.
        holder.autoTranslationStateController = autoTranslationStateController.get()
        holder.databaseHelper = databaseHelper.get()
        holder.newspapersToCountriesTableLazy = newspapersToCountriesTable
        holder.newspapersToCategoriesTableLazy = newspapersToCategoriesTable
        holder.newspaperGroupTableLazy = newspaperGroupTable
        holder.myLibraryCatalogLazy = myLibraryCatalog
        holder.bookmarksManagerLazy = bookmarksManager
        holder.mediaCache = mediaCache.get()
        holder.preferenceStore = preferenceStore.get()
        holder.activityTrackerLazy = activityTracker
        // Made now, so it follows the activities from the first one on.
        activityTracker.get()
        // This stays lazy, so the activity provider is created only when the holder first reads
        // it.
        holder.activityProviderLazy = activityProvider
        holder.navigationControllerLazy = navigationController
        // These three handles are not fields. Each inject call makes new ones, and nothing else in
        // this component shares them.
        holder.searchDatabaseLazy = single { SearchDatabase(context) }
        holder.customProfilesManagerLazy = single { CustomProfilesManager(context) }
        // ComponentHolder.getComponent() runs when this Lazy is first read, not during inject. So
        // the view-model graph only has to be published before then.
        holder.userProfileRepositoryLazy = single { ComponentHolder.getComponent().userProfileRepositoryProvider.get() }
    }
}

/*
 * Builds the app's dependency graph at startup. A core component is created first and published in
 * CoreComponentHolder; each feature component (services, shelf, library, articles, browse,
 * account, dashboard, reader, then the screens' AppComponentImpl) is built from that holder and
 * stored in its own static slot. Between those steps the AppComponent2 context is filled with
 * runtime services: config-change handling, downloads, ads, sign-in providers, cached service
 * status, the onboarding flag and an optional remote client. The constructor never assigns
 * Accessor.instance, so Accessor.component stays null until something else does.
 */
package app.di6

import account.AccountComponent
import account.ConsumerAdapter
import app.di2.AppComponent2
import account.AccountComponentBuilder
import account.AccountComponentImpl
import app.ui.Resource
import app.cydenex.AdsRepository
import android.content.Context
import android.text.TextUtils
import appcore.ArticlesComponent
import appcore.ArticlesComponentBuilder
import appcore.ArticlesComponentImpl
import appcore.ContextModule
import appcore.ExtensionsModule
import appcore.LayoutModule
import appcore.PagesModule
import appcore.ReaderComponent
import appcore.ReaderComponentBuilder
import appcore.ReaderComponentImpl
import appcore.ReaderModule
import appcore.SchedulersModule
import appcore.ServicesComponentBuilder
import appcore.ServicesComponentImpl
import appservices.AppServices
import browse.BrowseComponent
import browse.BrowseComponentBuilder
import browse.BrowseComponentImpl
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.CoreInitializer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.newspaperview.FlagConsumer
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import com.squareup.moshi.Moshi
import config.ConfigUpdateHandler
import coremodules.ApiModule
import dagger.internal.Preconditions
import dashboard.DashboardComponent
import dashboard.DashboardComponentBuilder
import dashboard.DashboardComponentImpl
import app.notify.DownloadServiceClient
import events.EventBus
import events.AppEvent
import extensions.ExtensionSet
import feeds.FeedConfigurator
import java.util.Objects
import library.LibraryComponent
import library.LibraryComponentBuilder
import library.LibraryComponentImpl
import modules.AppModule
import modules.ContentModule
import modules.CoreComponentHolder
import modules.DataModule
import modules.NetworkModule
import modules.ServicesComponentHolder
import modules.ServicesModule
import modules.StorageModule
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import display.DisplayUtils
import pluginconfig.PluginConfig
import providers.BasicProvider
import providers.DeviceProvider
import providers.FacebookProvider
import providers.GoogleProvider
import providers.TwitterProvider
import remote.JsonAdapters
import remote.RemoteClient
import remote.RemoteClientHolder
import remoteapi.RemoteApi
import remoteevents.EventRelay
import remoteprofile.ProfileRelay
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.ui2.ServiceManagerProvider
import setup.Registration
import shelf.ShelfComponent
import shelf.ShelfComponentBuilder
import shelf.ShelfComponentImpl
import startup.StartupInitializer
import sync.SyncMode
import sync.SyncTask
import tasks.SyncCompletionTask

class AppInitializer(context: Context, pluginConfig: PluginConfig) {
    /**
     * Static entry point; instance is a plain mutable field with no locking around reads or
     * writes.
     */
    companion object Accessor {

        @JvmField
        var instance: AppInitializer? = null

        /**
         * The screens' view-model graph, which also injects them; null while instance is unset
         * rather than throwing.
         */
        val component: AppComponent?
            get() = instance?.component?.viewModels
    }

    /**
     * Assigned last in init, just before plugins are installed; its viewModels is what
     * Accessor.component hands out.
     */
    @JvmField
    val component: AppComponentImpl

    init {
        // Every later step reads or writes fields on this shared context object, so it must exist
        // before anything else runs.
        val appContext = AppComponent2.getOrCreateInstance(context)
        // The instance is not kept; only what its constructor does has any effect.
        StartupInitializer(context)

        // Context and extensions modules are required and checked below; every other module gets a
        // default only if the builder left that field unset.
        val coreBuilder = CoreComponentBuilder()
        coreBuilder.contextModule = ContextModule(context)
        coreBuilder.extensionsModule = ExtensionsModule(ExtensionSet(), ExtensionSet())
        // checkBuilderRequirement throws IllegalStateException when the module is null.
        Preconditions.checkBuilderRequirement(coreBuilder.contextModule, ContextModule::class.java)
        if (coreBuilder.schedulersModule == null) {
            coreBuilder.schedulersModule = SchedulersModule()
        }
        if (coreBuilder.appModule == null) {
            coreBuilder.appModule = AppModule()
        }
        if (coreBuilder.secondaryAppModule == null) {
            // secondaryAppModule is a separate AppModule instance, not the one held in appModule.
            coreBuilder.secondaryAppModule = AppModule()
        }
        Preconditions.checkBuilderRequirement(coreBuilder.extensionsModule, ExtensionsModule::class.java)
        if (coreBuilder.apiModule == null) {
            coreBuilder.apiModule = ApiModule()
        }
        if (coreBuilder.networkModule == null) {
            coreBuilder.networkModule = NetworkModule()
        }
        if (coreBuilder.storageModule == null) {
            coreBuilder.storageModule = StorageModule()
        }
        // Arguments must stay in the order CoreComponentImpl's constructor expects.
        val coreComponent = CoreComponentImpl(
            coreBuilder.contextModule,
            coreBuilder.schedulersModule,
            coreBuilder.appModule,
            coreBuilder.secondaryAppModule,
            coreBuilder.extensionsModule,
            coreBuilder.apiModule,
            coreBuilder.networkModule,
            coreBuilder.storageModule
        )
        // Published before injection and before any feature block below, because each of them
        // reads the core back from this holder.
        CoreComponentHolder.component = coreComponent
        // Injection into appContext happens here, before any of its fields are read below.
        coreComponent.inject(appContext)

        // Holding appContext's monitor makes the task addition and CoreInitializer.init a single
        // block for any other code that locks appContext.
        synchronized(appContext) {
            appContext.startupTasks.add(SyncTask(SyncMode.Merge))
            CoreInitializer.init(AppComponent2.current())
        }

        val servicesBuilder = ServicesComponentBuilder()
        // The core is read back from the holder rather than from the local; requireNonNull throws
        // NullPointerException if the holder is null. Every feature block below repeats this
        // pattern.
        val servicesCore = CoreComponentHolder.component
        Objects.requireNonNull(servicesCore)
        servicesBuilder.coreComponent = servicesCore
        if (servicesBuilder.servicesModule == null) {
            servicesBuilder.servicesModule = ServicesModule()
        }
        ServicesComponentHolder.component = ServicesComponentImpl(servicesBuilder.servicesModule, servicesCore)

        val configService = appContext.remoteConfigLoaderLazy.get()
        val configChanges = configService.configSubject
        val configUpdateHandler = ConfigUpdateHandler(configService)
        // Each configSubject emission is passed to a ConfigUpdateHandler wrapping the same config
        // service; the subscription is not stored, so nothing here disposes it.
        configChanges.subscribe(ConsumerAdapter(configUpdateHandler, 1))

        val shelfBuilder = ShelfComponentBuilder()
        val shelfCore = CoreComponentHolder.component
        Objects.requireNonNull(shelfCore)
        shelfBuilder.coreComponent = shelfCore
        if (shelfBuilder.schedulersModule == null) {
            shelfBuilder.schedulersModule = SchedulersModule()
        }
        // The shelf gets its own SchedulersModule instance, distinct from the one given to the
        // core.
        ShelfComponent.component = ShelfComponentImpl(shelfBuilder.schedulersModule, shelfCore)

        appContext.sessionServices = AppServices()
        appContext.downloadService = DownloadServiceClient(context)
        // The rich-media link extender is set only when kym is enabled; otherwise this field is
        // left untouched.
        if (appContext.appConfiguration.kym.enabled) {
            val serviceManagerProvider = ServiceManagerProvider(appContext.serviceManager)
            appContext.richMediaLinkExtender = KymWebLinkExtender(context, serviceManagerProvider, appContext.serviceManager)
        }
        // Added after SyncTask, and outside the lock.
        appContext.startupTasks.add(SyncCompletionTask(SyncMode.Merge))
        FeedConfigurator.configure(DisplayUtils.current())
        appContext.adsRepository = AdsRepository(context, appContext.appConfiguration, appContext.serviceManager)
        Registration.register(appContext.componentRegistry)
        // Each AppEvent on the bus goes to a FlagConsumer; this subscription is also not stored.
        EventBus.instance.listen(AppEvent::class.java).subscribe(FlagConsumer(context, 1))

        // Despite its name, this holds the account manager. Sign-in providers are added in a fixed
        // order: Google, Facebook and Twitter conditionally, then Device and Basic always.
        // Example: Play services missing, a Facebook id set and an empty Twitter id gives
        // Facebook, Device, Basic.
        val clientConfigRepository = appContext.accountManager
        // 0 is ConnectionResult.SUCCESS, so any other availability result skips the Google
        // provider.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            clientConfigRepository.addProvider(GoogleProvider())
        }
        // TextUtils.isEmpty is true for both null and "", so a blank resource skips the provider.
        if (!TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
            clientConfigRepository.addProvider(FacebookProvider())
        }
        if (!TextUtils.isEmpty(context.getString(R.string.twitter_app_id))) {
            clientConfigRepository.addProvider(TwitterProvider(context))
        }
        clientConfigRepository.addProvider(DeviceProvider(context))
        clientConfigRepository.addProvider(BasicProvider())

        // With no current service nothing happens. A known access state is pushed straight into
        // the status stream as a SuccessState; without one the status is loaded instead.
        val serviceSession = appContext.serviceStatusCache
        val service: Service? = appContext.serviceManager.currentService
        if (service != null) {
            val accessState = service.accessState
            if (accessState != null) {
                serviceSession.getOrCreateStatus(service).onNext(Resource.SuccessState(accessState, false))
            } else {
                serviceSession.loadServiceStatus(service)
            }
        }

        val userSettings = appContext.userSettings
        val onboardingExperimentEnabled = appContext.appConfiguration.onboardingExperiment.enabled
        // Mirrors the config flag into preferences; apply() writes asynchronously, and
        // userSettings.update() runs afterwards.
        userSettings.preferences.edit().putBoolean("show_onboarding_experiment_state", onboardingExperimentEnabled).apply()
        appContext.userSettings.update()

        // Both values come from AppComponent2.getInstance() rather than appContext, and both must
        // be non-empty. Example: endpoint set but aid "" means no client is built and no relays
        // are registered.
        val endpoint = AppComponent2.getInstance().appConfiguration.integration.endpoint
        val aid = AppComponent2.getInstance().appConfiguration.integration.aid
        if (endpoint.length > 0 && aid.length > 0) {
            // A client already in the holder is reused, so the OkHttp, Moshi and Retrofit setup
            // happens at most once per holder.
            var remoteClient = RemoteClientHolder.client
            if (remoteClient == null) {
                val clientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                // Level.NONE means the interceptor logs nothing.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                clientBuilder.addInterceptor(loggingInterceptor)
                val okHttpClient = clientBuilder.build()
                val moshiBuilder = Moshi.Builder()
                moshiBuilder.add(JsonAdapters.Factory)
                val moshi = moshiBuilder.build()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.client(okHttpClient)
                // Retrofit throws IllegalArgumentException if the endpoint is not a valid URL or
                // does not end in "/".
                retrofitBuilder.baseUrl(endpoint)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                val retrofit = retrofitBuilder.build()
                val remoteApi = retrofit.create(RemoteApi::class.java)
                remoteClient = RemoteClient(remoteApi, moshi, aid)
                RemoteClientHolder.client = remoteClient
            }
            // Relays are registered on every run, including when an existing client was reused.
            remoteClient.register(EventRelay())
            remoteClient.register(ProfileRelay())
        }

        // Only the core is given to LibraryComponentImpl; no other modules are set for it.
        val libraryBuilder = LibraryComponentBuilder()
        val libraryCore = CoreComponentHolder.component
        Objects.requireNonNull(libraryCore)
        libraryBuilder.coreComponent = libraryCore
        LibraryComponent.component = LibraryComponentImpl(libraryCore)

        val articlesBuilder = ArticlesComponentBuilder()
        val articlesCore = CoreComponentHolder.component
        Objects.requireNonNull(articlesCore)
        articlesBuilder.coreComponent = articlesCore
        if (articlesBuilder.dataModule == null) {
            articlesBuilder.dataModule = DataModule()
        }
        if (articlesBuilder.contentModule == null) {
            articlesBuilder.contentModule = ContentModule()
        }
        ArticlesComponent.component = ArticlesComponentImpl(articlesBuilder.dataModule, articlesBuilder.contentModule, articlesCore)

        val browseBuilder = BrowseComponentBuilder()
        val browseCore = CoreComponentHolder.component
        Objects.requireNonNull(browseCore)
        browseBuilder.coreComponent = browseCore
        // The browse component gets a fresh AppModule, separate from both of the core's AppModule
        // instances.
        val browseAppModule = AppModule()
        if (browseBuilder.contentModule == null) {
            browseBuilder.contentModule = ContentModule()
        }
        if (browseBuilder.dataModule == null) {
            browseBuilder.dataModule = DataModule()
        }
        // Argument order differs from the articles component: AppModule first, then content before
        // data.
        BrowseComponent.component = BrowseComponentImpl(browseAppModule, browseBuilder.contentModule, browseBuilder.dataModule, browseCore)

        val accountBuilder = AccountComponentBuilder()
        val accountCore = CoreComponentHolder.component
        Objects.requireNonNull(accountCore)
        accountBuilder.coreComponent = accountCore
        AccountComponent.component = AccountComponentImpl(accountCore)

        val dashboardBuilder = DashboardComponentBuilder()
        val dashboardCore = CoreComponentHolder.component
        Objects.requireNonNull(dashboardCore)
        dashboardBuilder.coreComponent = dashboardCore
        DashboardComponent.component = DashboardComponentImpl(dashboardCore)

        val readerBuilder = ReaderComponentBuilder()
        val readerCore = CoreComponentHolder.component
        Objects.requireNonNull(readerCore)
        readerBuilder.coreComponent = readerCore
        // ReaderModule is created directly with false instead of coming from the builder.
        val readerModule = ReaderModule(false)
        if (readerBuilder.storageModule == null) {
            readerBuilder.storageModule = StorageModule()
        }
        if (readerBuilder.schedulersModule == null) {
            readerBuilder.schedulersModule = SchedulersModule()
        }
        if (readerBuilder.pagesModule == null) {
            readerBuilder.pagesModule = PagesModule()
        }
        if (readerBuilder.layoutModule == null) {
            readerBuilder.layoutModule = LayoutModule()
        }
        ReaderComponent.component = ReaderComponentImpl(
            readerBuilder.storageModule,
            readerModule,
            readerBuilder.schedulersModule,
            readerBuilder.pagesModule,
            readerBuilder.layoutModule,
            readerCore
        )

        // AppComponentImpl is stored on this instance, not in a holder. It is reachable statically
        // only through Accessor.component once instance is set.
        val componentBuilder = ComponentBuilder()
        val featureCore = CoreComponentHolder.component
        Objects.requireNonNull(featureCore)
        componentBuilder.coreComponent = featureCore
        if (componentBuilder.schedulersModule == null) {
            componentBuilder.schedulersModule = SchedulersModule()
        }
        if (componentBuilder.featureModule == null) {
            componentBuilder.featureModule = FeatureModule()
        }
        // A val must be assigned exactly once in init; this is that single assignment.
        component = AppComponentImpl(componentBuilder.schedulersModule, componentBuilder.featureModule, featureCore)

        // Plugins are installed only after every component exists, in the order
        // pluginConfig.plugins lists them, calling module() once per plugin.
        for (plugin in pluginConfig.plugins) {
            appContext.pluginHost.install(plugin.module())
        }
    }

}

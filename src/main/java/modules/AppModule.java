/*
 * Supplies app-level objects, one provide method per type, each taking what it needs as
 * parameters. Every method except provideAppConfiguration builds a new object on each call, so
 * whoever calls them decides which instances are shared. The configuration read from the
 * repository feeds general info, analytics, the hotspot controller, ads and sync, and the activity
 * tracker feeds the activity provider.
 */
package modules;

import android.app.Application;
import android.content.Context;

import activity.ActivityProvider;
import activity.ActivityTracker;
import ads.AdvertisementFramework;
import app.analytics.AnalyticsTracker;
import app.collections3.CollectionsRepository;
import app.article.model.ArticleResolver;
import app.config2.AppConfigRepository;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.RemoteConfigLoader;
import app.config2.UserSettings;
import app.db.CatalogRepository;
import app.translation.CommentsService;
import app.mirovik.MirovikController;
import app.seltanix.render.PageSelector;
import app.util.NavigationController;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.DialogFactory;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler;
import content.ContentManager;
import dagger.Lazy;
import setup.ComponentRegistry;
import sync.SyncManager;

/**
 * Provides the app-wide objects of the app itself: its configuration and settings, analytics,
 * the hotspot controller, ads, deep links, content and sync, and the navigation objects the
 * screens use.
 */
public final class AppModule {

    /**
     * The repository is seeded with a new AppConfiguration, but consumers get theirs through
     * provideAppConfiguration, which reads it back from the repository at that call.
     */
    public AppConfigRepository provideAppConfigRepository(Context context) {
        return new AppConfigRepository(context, new AppConfiguration());
    }

    public AppConfiguration provideAppConfiguration(AppConfigRepository repository) {
        return repository.getConfiguration();
    }

    public UserSettings provideUserSettings(Context context) {
        return new UserSettings(context);
    }

    public GeneralInfo provideGeneralInfo(Context context, AppConfiguration appConfiguration) {
        return new GeneralInfo(context, appConfiguration);
    }

    public DialogFactory provideDialogFactory() {
        return new DialogFactory();
    }

    public AnalyticsTracker provideAnalytics(Context context, AppConfiguration appConfiguration) {
        return new AnalyticsTracker(context, appConfiguration);
    }

    /**
     * The remote config loader comes as a dagger Lazy, so building the controller does not create
     * it; that happens on the first get().
     */
    public MirovikController provideHotspotController(Context context, AppState appState, AppConfiguration appConfiguration,
                                                      UserSettings userSettings, DialogFactory dialogFactory,
                                                      Lazy<RemoteConfigLoader> remoteConfigLoader) {
        return new MirovikController(context, appState, appConfiguration, userSettings, dialogFactory, remoteConfigLoader);
    }

    public AdvertisementFramework provideAdvertisementFramework(Context context, AppConfiguration appConfiguration) {
        return new AdvertisementFramework(context, appConfiguration);
    }

    public DeepLinkHandler provideDeepLinkHandler(ServiceManager serviceManager) {
        return new DeepLinkHandler(serviceManager);
    }

    public ContentManager provideContentManager(Context context) {
        return new ContentManager(context);
    }

    /**
     * Sync takes five dependencies, so each must be providable before sync can be; a change to its
     * constructor means matching this parameter list.
     */
    public SyncManager provideSyncManager(UserSettings userSettings, AppConfiguration appConfiguration,
                                          CatalogRepository catalogRepository, CommentsService commentsService,
                                          GeneralInfo generalInfo) {
        return new SyncManager(userSettings, appConfiguration, catalogRepository, commentsService, generalInfo);
    }

    /**
     * ArticleResolver, CollectionsRepository and NavigationController take no dependencies here,
     * and each call returns a new one.
     */
    public ArticleResolver provideArticleResolver() {
        return new ArticleResolver();
    }

    public CollectionsRepository provideCollectionsRepository() {
        return new CollectionsRepository();
    }

    /** Zero sizes make the selector measure the display. */
    public PageSelector providePageSelector(Context context) {
        return new PageSelector(context, 0, 0);
    }

    public ActivityTracker provideActivityTracker(Context context) {
        // The context is narrowed to its Application, so the tracker is tied to the whole app
        // rather than to whatever context was passed in, which may be an activity.
        return new ActivityTracker((Application) context.getApplicationContext());
    }

    /**
     * The tracker arrives as a parameter, so whether the provider shares one tracker with the rest
     * of the app depends on the caller, not on this method.
     */
    public ActivityProvider provideActivityProvider(Context context, ActivityTracker activityTracker, ComponentRegistry registry) {
        return new ActivityProvider(context, activityTracker, registry);
    }

    public NavigationController provideNavigationController() {
        return new NavigationController();
    }
}

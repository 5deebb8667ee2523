/*
 * Both sources are fixed at construction. Every getter is a single delegation, with no caching,
 * null check or object creation of its own. Holder-backed getters read the holder's field or call
 * its getter each time, so callers see whatever the holder currently holds. Core-backed getters
 * take the core component's provider and call get() on every call, so whether the same instance
 * comes back depends on that provider.
 */
package app.di2;

import android.content.Context;

import account.store.AccountManager;
import account.store.ServiceStatusCache;
import activity.ActivityProvider;
import ads.AdvertisementFramework;
import app.analytics.AnalyticsTracker;
import app.api.TrialEligibilityService;
import app.auth.AuthorizationManager;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import app.cydenex.AdsRepository;
import app.db.CatalogRepository;
import app.di6.CoreComponentImpl;
import app.library3.MyLibraryCatalog;
import app.mirovik.MirovikController;
import app.orders.IssueRepository;
import app.permissions.PermissionHelper;
import app.seltanix.render.PageSelector;
import app.translation.AutoTranslationRepository;
import app.translation.CommentsService;
import app.ui.ContextHolder;
import app.ui.DatabaseHelper;
import app.ui.ResourceProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import ii.GeneralInfoProvider;
import ki.BookmarkStore;
import ki.RequestHelper;

/**
 * The AppComponent the view-model graphs (AppComponentImpl, AppComponent3, app.di6.AppComponent2)
 * are built over: each getter hands out the app-wide object of the AppComponent2 holder or of the
 * core component. The getter names are those the graphs call; the returned types say what they
 * give.
 */
public final class AppComponentBridge implements AppComponent {

    /**
     * Supplies the objects read as fields, such as appContext, generalInfo, adsRepository and
     * databaseHelper, and those behind its getters.
     */
    public final AppComponent2 holder;
    /**
     * Supplies provider-backed objects, each resolved with get() when asked for.
     */
    public final CoreComponentImpl core;

    /**
     * Neither argument is checked; a null one shows up as a NullPointerException in the first
     * getter that uses it.
     */
    public AppComponentBridge(AppComponent2 holder, CoreComponentImpl core) {
        this.holder = holder;
        this.core = core;
    }

    @Override
    public Context getAppContext() {
        return holder.appContext;
    }

    @Override
    public ActivityProvider getFontManager() {
        return holder.getActivityProvider();
    }

    /**
     * Resolved through the core component's provider at each call, like the other core-backed
     * getters.
     */
    @Override
    public ContextHolder getNetworkStatus() {
        return core.getContextHolder().get();
    }

    @Override
    public AppConfiguration getAccountRepository() {
        return holder.getAppConfiguration();
    }

    @Override
    public ResourceProvider getArticleCache() {
        return core.getResourceProvider().get();
    }

    @Override
    public BookmarkStore getBookmarkStore() {
        return core.getBookmarksManager().get();
    }

    @Override
    public GeneralInfo getHistoryStore() {
        return holder.generalInfo;
    }

    @Override
    public UserSettings getFavoritesStore() {
        return holder.getUserSettings();
    }

    @Override
    public IssueRepository getNotificationSettings() {
        return core.getIssueRepository().get();
    }

    @Override
    public AccountManager getSearchRepository() {
        return holder.getAccountManager();
    }

    @Override
    public AutoTranslationRepository getTranslations() {
        return core.getAutoTranslationRepository().get();
    }

    @Override
    public MyLibraryCatalog getArticlesRepository() {
        return holder.getMyLibraryCatalog();
    }

    @Override
    public AdvertisementFramework getAdsProvider() {
        return holder.getAdvertisementFramework();
    }

    /**
     * The same adsRepository field that Injector hands to ArticleDetailsView.
     */
    @Override
    public AdsRepository getImageLoader() {
        return holder.adsRepository;
    }

    @Override
    public PageSelector getShareManager() {
        return holder.getPageSelector();
    }

    /**
     * Gives the holder's hotspot controller, typed as MirovikController.
     */
    @Override
    public MirovikController getThemeManager() {
        return holder.getHotspotController();
    }

    @Override
    public ServiceManager getCoreComponent() {
        return holder.getServiceManager();
    }

    /**
     * serviceStatusCache is read as a field; it is the instance Injector sets as
     * ArticleDetailsView's subscription cache.
     */
    @Override
    public ServiceStatusCache getTopicRepository() {
        return holder.serviceStatusCache;
    }

    @Override
    public CatalogRepository getPaymentClient() {
        return holder.getCatalogRepository();
    }

    @Override
    public PermissionHelper getSyncClient() {
        return core.getPermissionHelper().get();
    }

    @Override
    public AuthorizationManager getPublicationsApi() {
        return holder.getAuthorizationManager();
    }

    /**
     * Read straight from the holder's databaseHelper field rather than through a getter.
     */
    @Override
    public DatabaseHelper getCacheManager() {
        return holder.databaseHelper;
    }

    @Override
    public TrialEligibilityService getAnalyticsTracker() {
        return core.getTrialEligibilityService().get();
    }

    @Override
    public GeneralInfoProvider getLibraryRepository() {
        return core.getGeneralInfoProvider().get();
    }

    /**
     * Returns the holder's analytics field, the object Injector also gives AppVersionChecker and
     * ArticleDetailsView.
     */
    @Override
    public AnalyticsTracker getHttpClient() {
        return holder.analytics;
    }

    @Override
    public RequestHelper getRequestHelper() {
        return core.getRequestHelper().get();
    }

    /**
     * The comments service comes from the core component, not the holder.
     */
    @Override
    public CommentsService getCommentsService() {
        return core.getCommentsService().get();
    }
}

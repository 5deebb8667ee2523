/*
 * Central dependency interface of the app. It declares non-null getters for app-wide services and
 * stores, plus static accessors that reach the single component built by the app initializer.
 * Default methods add alias names that forward to the abstract getters, and
 * getNavigationController forwards to AppComponent2 instead. The providers in AppComponentImpl and
 * SubscriptionComponent each adapt one getter, so renaming or retyping a getter affects them too.
 */
package app.di2;

import android.content.Context;

import account.store.AccountManager;
import account.store.ServiceStatusCache;
import app.analytics.AnalyticsTracker;
import app.api.TrialEligibilityService;
import app.auth.AuthorizationManager;
import app.config2.AppConfiguration;
import app.config2.GeneralInfo;
import app.config2.UserSettings;
import app.db.CatalogRepository;
import app.mirovik.MirovikController;
import app.library3.MyLibraryCatalog;
import app.cydenex.AdsRepository;
import app.seltanix.render.PageSelector;
import app.orders.IssueRepository;
import app.translation.CommentsService;
import app.ui.ContextHolder;
import app.ui.DatabaseHelper;
import app.ui.ResourceProvider;
import app.translation.AutoTranslationRepository;
import com.evsanor.pressreader.android.core.ServiceManager;
import activity.ActivityProvider;
import ii.GeneralInfoProvider;
import app.permissions.PermissionHelper;
import ki.BookmarkStore;
import ki.RequestHelper;
import ads.AdvertisementFramework;

import org.jetbrains.annotations.NotNull;

public interface AppComponent {

    /** The component of the running app, as the catalog's tasks ask for it. */
    static AppComponent instance() {
        // Only delegates, so instance() and getInstance() always return the same object.
        return getInstance();
    }

    /** Where the current service is read: the service manager. */
    default ServiceManager getCoreDProvider() {
        // Alias of getCoreComponent(); both return the same ServiceManager.
        return getCoreComponent();
    }

    /** The app's component, as the app's initializer built it. */
    static AppComponent getInstance() {
        // Follows a chain of three fields. If AppInitializer.instance or its component is still
        // null this throws NullPointerException, so call it only after the initializer has run.
        return app.di6.AppInitializer.instance.component.appComponent;
    }

    /** The navigator of the main screens. */
    default app.util.NavigationController getNavigationController() {
        // Asks AppComponent2 rather than this component, so the result does not depend on which
        // AppComponent the call is made on.
        return AppComponent2.getInstance().getNavigationController();
    }

    @NotNull
    Context getAppContext();

    /**
     * Getter names do not follow their return types, so find a service by its type; for example,
     * the ActivityProvider comes from getFontManager().
     */
    @NotNull
    ActivityProvider getFontManager();

    @NotNull
    ContextHolder getNetworkStatus();

    /**
     * Read by AppComponentImpl.SettingsProvider, which feeds SyncModule.
     */
    @NotNull
    AppConfiguration getAccountRepository();

    /**
     * Read by AppComponentImpl.NetworkProvider, the input of the SubscriptionViewModel factory.
     */
    @NotNull
    ResourceProvider getArticleCache();

    @NotNull
    BookmarkStore getBookmarkStore();

    /**
     * Read by AppComponentImpl.StorageProvider, the other input of SyncModule.
     */
    @NotNull
    GeneralInfo getHistoryStore();

    @NotNull
    UserSettings getFavoritesStore();

    @NotNull
    IssueRepository getNotificationSettings();

    @NotNull
    AccountManager getSearchRepository();

    @NotNull
    AutoTranslationRepository getTranslations();

    @NotNull
    MyLibraryCatalog getArticlesRepository();

    /**
     * Also returned by getAdvertisementFramework().
     */
    @NotNull
    AdvertisementFramework getAdsProvider();

    @NotNull
    AdsRepository getImageLoader();

    @NotNull
    PageSelector getShareManager();

    @NotNull
    MirovikController getThemeManager();

    /**
     * Backs getCoreDProvider() and AppComponentImpl.CoreProvider.
     */
    @NotNull
    ServiceManager getCoreComponent();

    @NotNull
    ServiceStatusCache getTopicRepository();

    @NotNull
    CatalogRepository getPaymentClient();

    /**
     * Also returned by getPermissionHelper().
     */
    @NotNull
    PermissionHelper getSyncClient();

    @NotNull
    AuthorizationManager getPublicationsApi();

    @NotNull
    DatabaseHelper getCacheManager();

    @NotNull
    TrialEligibilityService getAnalyticsTracker();

    @NotNull
    GeneralInfoProvider getLibraryRepository();

    @NotNull
    AnalyticsTracker getHttpClient();

    /**
     * Called by SubscriptionComponent.SessionProvider on every get().
     */
    @NotNull
    RequestHelper getRequestHelper();

    @NotNull
    CommentsService getCommentsService();

    /** The ad framework under the name the publication screens read (same as getAdsProvider()). */
    @NotNull
    default AdvertisementFramework getAdvertisementFramework() {
        return getAdsProvider();
    }

    /** The permission helper under the name the publication screens read (same as getSyncClient()). */
    @NotNull
    default PermissionHelper getPermissionHelper() {
        return getSyncClient();
    }
}

package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiRequest;
import app.api.ReportReasons;
import app.article.model.Article;
import app.article.model.ArticleText2;
import app.di2.AppComponent2;
import app.auth.DeviceAuthorizer;
import app.library3.MyLibraryItem;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import app.newspaper.actions.BaseActivity;
import app.util.NavigationController;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import navigation.ActivityRecord;
import setup.ComponentRegistry;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The app's navigator. Its static helpers find the activity and the router a view or context
 * belongs to; its methods open the app's screens, each by the name it is registered under in the
 * ComponentRegistry (setup.Registration), in the router given, or start the app's activities.
 */
public class ActivityProvider {

    /** Names of the screens the navigator opens. */
    public static final class Screens {
        public static final String HOME = "home";
        public static final String CATALOG = "catalog";
        public static final String ORDER = "order";
        public static final String USER_INFO = "user_info";
        public static final String SIGN_IN = "sign_in";
        public static final String ISSUE_RESULT = "issue_result";
        public static final String DIALOG = "dialog";
        public static final String COMMENTS = "comments";
        public static final String COLLECTION = "collection";
        public static final String COLLECTIONS = "collections";
        public static final String ARTICLE = "article";
        public static final String ARTICLES = "articles";
        public static final String SECTION = "section";
        public static final String GLOBE_FLOW = "globe_flow";
        public static final String PROFILE = "profile";
        public static final String LIBRARY = "library";
        public static final String PURCHASE = "purchase";
        public static final String ISSUE_DETAILS = "issue_details";
        public static final String WEB_VIEWER = "web_viewer";
        public static final String BOOK_DETAILS = "book_details";
        public static final String BOOK_READER = "book_reader";

        private Screens() {
        }
    }

    public final Context context;
    public final ActivityTracker activityTracker;
    public final ComponentRegistry registry;
    /** The payloads of screens sent to the navigation activity, by screen, until it opens them. */
    private final Map<String, Map<String, Object>> pendingPayloads = new HashMap<>();

    public ActivityProvider(Context context, ActivityTracker activityTracker, ComponentRegistry registry) {
        this.context = context;
        this.activityTracker = activityTracker;
        this.registry = registry;
    }

    // ---- finding activities and routers ----

    /** The activity the context belongs to; null when it belongs to none. */
    public static Activity getActivity(Context context) {
        return NavigationController.findActivity(context);
    }

    /** The app activity the context belongs to; null when it is another one or none. */
    public static BaseActivity getBaseActivity(Context context) {
        Activity activity = getActivity(context);
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * The router screens are opened in now: that of the activity of the context when it shows
     * screens in routers; null otherwise.
     */
    public static RouterFragment getRouterFragment(Context context) {
        Activity activity = getActivity(context);
        if (activity instanceof ActivityRecord) {
            return ((ActivityRecord) activity).getRouter();
        }
        if (activity instanceof routing.ActivityRecord) {
            return ((routing.ActivityRecord) activity).getCurrentRouter();
        }
        return null;
    }

    /** The router dialogs open in: the navigation activity's dialog router, else getRouterFragment. */
    public static RouterFragment getDialogRouter(Context context) {
        Activity activity = getActivity(context);
        if (activity instanceof NavigationActivity) {
            return ((NavigationActivity) activity).getDialogRouter();
        }
        return getRouterFragment(context);
    }

    /** The router of the activity of the context, as getRouterFragment; null when it has none. */
    public static RouterFragment findRouter(Context context) {
        return getRouterFragment(context);
    }

    /**
     * Where an action started, for analytics: the class name of the screen on top of the
     * activity's router, or of the activity itself when it shows no routed screen.
     */
    public static String getSource(Context context) {
        RouterFragment router = getRouterFragment(context);
        Fragment top = router != null ? router.getTopBaseFragment() : null;
        if (top != null) {
            return top.getClass().getSimpleName();
        }
        Activity activity = getActivity(context);
        return activity != null ? activity.getClass().getSimpleName() : null;
    }

    // ---- opening screens ----

    /**
     * Opens the named screen in the router. The arguments go into the screen's bundle; payload
     * hands it objects that do not go into a bundle. False when the screen is not in this build.
     */
    public boolean open(RouterFragment router, String screen, Bundle args, Map<String, Object> payload) {
        ComponentRegistry.ScreenFactory factory = registry.screen(screen);
        if (factory == null) {
            Timber.tag("ActivityProvider");
            Timber.w("Screen %s is not available", screen);
            return false;
        }
        if (payload == null) {
            payload = pendingPayloads.remove(screen);
        }
        Fragment fragment = factory.create(args != null ? args : new Bundle(), payload != null ? payload : new HashMap<>());
        if (router != null) {
            router.navigate(fragment);
            return true;
        }
        // Without a router the screen goes to the navigation activity, which opens it with this
        // payload.
        pendingPayloads.put(screen, payload);
        Intent intent = new Intent(context, NavigationActivity.class)
                .putExtra(NavigationActivity.EXTRA_SCREEN, screen)
                .putExtra(NavigationActivity.EXTRA_SCREEN_ARGS, args)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    private static Map<String, Object> payload(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private RouterFragment routerOf(Context context) {
        return context != null ? getRouterFragment(context) : null;
    }

    /** Opens a dialog screen in the router with the given arguments. */
    public void showDialog(RouterFragment router, Bundle args) {
        open(router, Screens.DIALOG, args, null);
    }

    /** Shows the result of an issue order (the get_issues_result in the arguments) in the router. */
    public void navigate(RouterFragment router, Bundle args) {
        open(router, Screens.ISSUE_RESULT, args, null);
    }

    /** Opens the order screen of an issue: publication cid, issue date yyyyMMdd, its service. */
    public void showIssue(RouterFragment router, String title, String cid, String date, String serviceName) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("new_order_cid", cid);
        args.putString("new_order_date", date);
        args.putString("service_name", serviceName);
        open(router, Screens.ORDER, args, null);
    }

    /** Asks the user for the details the service wants after an order. */
    public void showUserInfoRequest(RouterFragment router) {
        open(router, Screens.USER_INFO, new Bundle(), null);
    }

    /** Opens the catalog list behind the filter. */
    public void openCatalog(RouterFragment router, Object selectedFilter, boolean hasArrowBack, String searchText) {
        Bundle args = new Bundle();
        args.putBoolean("has_arrow_back", hasArrowBack);
        args.putString("search_text", searchText);
        open(router, Screens.CATALOG, args, payload("filter", selectedFilter));
    }

    /** Opens the publications list behind the filter. */
    public void openPublications(RouterFragment router, boolean hasArrowBack, Object filter, boolean reload) {
        Bundle args = new Bundle();
        args.putBoolean("has_arrow_back", hasArrowBack);
        args.putBoolean("reloadCatalog", reload);
        open(router, Screens.CATALOG, args, payload("filter", filter));
    }

    /** Goes to the home screen of the navigation activity. */
    public void openHome(Context context) {
        Context from = context != null ? context : this.context;
        Intent intent = new Intent(from, NavigationActivity.class)
                .putExtra(NavigationActivity.EXTRA_SCREEN, Screens.HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getActivity(from) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Opens sign-in. */
    public void showSignIn(Context context, boolean isSignUp, boolean closeOnSuccess, Object target) {
        Bundle args = new Bundle();
        args.putBoolean("is_sign_up", isSignUp);
        args.putBoolean("close_on_success", closeOnSuccess);
        open(routerOf(context), Screens.SIGN_IN, args, payload("target", target));
    }

    /** An authorizer of the device for the activity, signing users in at the app's API server. */
    public DeviceAuthorizer createAuthorizer(Activity activity) {
        DeviceAuthorizer authorizer = new DeviceAuthorizer(activity, false);
        authorizer.serviceUrl = ApiRequest.getServerUrl();
        return authorizer;
    }

    /** Shows the articles of a collection, starting at the article. */
    public void showArticles(Context context, Object article, Object collectionProvider) {
        Map<String, Object> payload = payload("article", article);
        payload.put("collection_provider", collectionProvider);
        open(routerOf(context), Screens.ARTICLES, new Bundle(), payload);
    }

    /** Opens one article. */
    public void openArticle(Context context, Object article) {
        open(routerOf(context), Screens.ARTICLE, new Bundle(), payload("article", article));
    }

    /** Opens a collection of the user (or of a profile). */
    public void openCollection(RouterFragment router, String collectionId, Object collection, String profileId) {
        Bundle args = new Bundle();
        args.putString("collection_id", collectionId);
        args.putString("profile_id", profileId);
        open(router, Screens.COLLECTION, args, payload("collection", collection));
    }

    /** Shows the user's collections. */
    public void showCollections(RouterFragment router, Bundle params) {
        open(router, Screens.COLLECTIONS, params, null);
    }

    /** Shows the user's collections in the router of the context. */
    public void showCollections(Context context) {
        open(routerOf(context), Screens.COLLECTIONS, new Bundle(), null);
    }

    /** Shows a home-feed section (top news, readers' choice ...) as a page of its own. */
    public void showSectionPage(RouterFragment router, Object section, String sectionType) {
        Bundle args = new Bundle();
        args.putString("section_type", sectionType);
        open(router, Screens.SECTION, args, payload("section", section));
    }

    /** Opens the feed of a section from around the world. */
    public void openGlobeFlow(RouterFragment router, Object section) {
        open(router, Screens.GLOBE_FLOW, new Bundle(), payload("section", section));
    }

    /** Shows the profile of the article's author. */
    public void showProfile(RouterFragment router, Object article) {
        open(router, Screens.PROFILE, new Bundle(), payload("article", article));
    }

    /** Opens the comments of an article; the callback hears of the result. */
    public void openComments(Context context, Object article, String parentId, boolean isPaused, Object callback) {
        Bundle args = new Bundle();
        args.putString("parent_id", parentId);
        args.putBoolean("is_paused", isPaused);
        Map<String, Object> payload = payload("article", article);
        payload.put("callback", callback);
        open(routerOf(context), Screens.COMMENTS, args, payload);
    }

    /** Opens a web address in the app that handles it (the browser). */
    public void openUrl(Context context, String url) {
        Context from = context != null ? context : this.context;
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (getActivity(from) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Timber.tag("ActivityProvider");
            Timber.w(e, "No app opens %s", url);
        }
    }

    /** Opens the list of the publications named in the bundle ("cids"). */
    public void openCids(RouterFragment router, Bundle args) {
        open(router, Screens.CATALOG, args, null);
    }

    /** Opens the offers of a purchase; the flow hears how it ended. */
    public void openPurchase(Activity activity, Object flow) {
        open(getRouterFragment(activity), Screens.PURCHASE, new Bundle(), payload("flow", flow));
    }

    /**
     * Opens the purchase of a publication (cid) in the router: its issue of the date (yyyyMMdd),
     * ordered at once when order is set.
     */
    public void openPurchase(RouterFragment router, String cid, Object catalogItem, String date, boolean order, int requestCode, Object flow) {
        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putString("date", date);
        args.putBoolean("order", order);
        args.putInt("request_code", requestCode);
        open(router, Screens.PURCHASE, args, payload("flow", flow));
    }

    /** Opens a KyM web page (WEB_URL in the arguments) in the web viewer. */
    public void openWebViewer(RouterFragment router, Bundle args) {
        open(router, Screens.WEB_VIEWER, args, null);
    }

    /** Opens what a parsed app link leads to: the library (a title or issue in it) or a web page. */
    public void openDeepLink(RouterFragment router, RouterFragment dialogRouter, DeepLinkItem item) {
        if (item instanceof DeepLinkItem.Url) {
            openUrl(router != null ? router.getContext() : null, ((DeepLinkItem.Url) item).getUrl());
        } else if (item instanceof DeepLinkItem.MyLibrary) {
            DeepLinkItem.MyLibrary library = (DeepLinkItem.MyLibrary) item;
            Bundle args = new Bundle();
            args.putString("cid", library.getCid());
            if (library.getIssueDate() != null) {
                args.putLong("issue_date", library.getIssueDate().getTime());
            }
            args.putBoolean("open_issue", library.getOpenIssue());
            open(router, Screens.LIBRARY, args, null);
        }
    }

    /** Opens the details of the issue read (its arguments from createIssueBundle) for a result. */
    public void openIssueDetails(RouterFragment router, Bundle args, int requestCode) {
        Bundle screenArgs = args != null ? args : new Bundle();
        screenArgs.putInt("request_code", requestCode);
        open(router, Screens.ISSUE_DETAILS, screenArgs, null);
    }

    /** Opens a link of a page: web addresses in the browser, tel: and mailto: in their apps. */
    public void open(Context context, String url) {
        openUrl(context, url);
    }

    /** Closes the dialog screen showing in the dialog router. */
    public void openDialog(RouterFragment dialogRouter) {
        if (dialogRouter != null) {
            dialogRouter.dismissCurrent();
        }
    }

    /** Opens the details of a book of the store (its cid under "book_id"), where it is got and read. */
    public void openBookDetails(RouterFragment router, Bundle args) {
        open(router, Screens.BOOK_DETAILS, args, null);
    }

    /** Opens the reader of a My Library book (its cid under "book_id") in the book reader's router. */
    public void openBookReader(RouterFragment router, Bundle args) {
        open(router, Screens.BOOK_READER, args, null);
    }

    // ---- intents ----

    /** The intent that opens a My Library book in the book reader. */
    public Intent bookReaderIntent(String cid) {
        return new Intent(context, BookReaderActivity.class).putExtra("book_id", cid);
    }

    /** The intent that opens My Library in the navigation activity. */
    public Intent libraryIntent() {
        return new Intent(context, NavigationActivity.class)
                .putExtra(NavigationActivity.EXTRA_SCREEN, Screens.LIBRARY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The intent that opens a My Library issue in the page reader. */
    public Intent newViewIntent(MyLibraryItem item) {
        return new Intent(context, NewspaperView.class)
                .putExtra("issue_id", item.getIssueKey())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Same as newViewIntent. */
    public Intent createIssueIntent(MyLibraryItem item) {
        return newViewIntent(item);
    }

    /**
     * What a share of an article or other content carries: an article's headline (its title is
     * its region id) and its id, by which showShareDialog adds its link; other content its title.
     */
    public Bundle createShareBundle(String title, Object content) {
        Bundle bundle = new Bundle();
        ArticleText2 headline = content instanceof Article ? ((Article) content).getCaptionLine(true) : null;
        String text = headline != null ? headline.text : title;
        bundle.putString(Intent.EXTRA_SUBJECT, text);
        bundle.putString(Intent.EXTRA_TEXT, text != null ? text : String.valueOf(content));
        if (content instanceof Article) {
            bundle.putString(SHARED_ARTICLE, ((Article) content).getDisplayId());
        }
        return bundle;
    }

    private static final String SHARED_ARTICLE = "shared_article";

    /** What a share of an issue carries: its title, publication, date and service. */
    public Bundle createIssueShareBundle(String title, String cid, String date, long serviceId, boolean isPage) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_SUBJECT, title);
        bundle.putString(Intent.EXTRA_TEXT, title + " " + date);
        bundle.putString("issue_cid", cid);
        bundle.putString("issue_date", date);
        bundle.putLong("service_id", serviceId);
        bundle.putBoolean("is_page", isPage);
        return bundle;
    }

    /** The arguments of an issue's details screen: its title, publication, date and service. */
    public Bundle createIssueBundle(String title, String cid, String issueDate, String serviceName, boolean isIssue) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("cid", cid);
        bundle.putString("issue_date", issueDate);
        bundle.putString("service_name", serviceName);
        bundle.putBoolean("is_issue", isIssue);
        return bundle;
    }

    /** Lets the user pick the app to share with. A requestCode of -1 asks no result. */
    public void showShareDialog(Activity activity, Bundle bundle, int requestCode) {
        String article = bundle.getString(SHARED_ARTICLE);
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        if (article != null && service != null) {
            // An article goes with the link the service gives it, or without when there is none.
            bundle.remove(SHARED_ARTICLE);
            String text = bundle.getString(Intent.EXTRA_TEXT);
            ReportReasons.getDirectLink(service, article, "").map(link -> text + "\n" + link).onErrorReturnItem(text)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(shared -> {
                        bundle.putString(Intent.EXTRA_TEXT, shared);
                        showShareDialog(activity, bundle, requestCode);
                    });
            return;
        }
        Context from = activity != null ? activity : context;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtras(bundle);
        Intent chooser = Intent.createChooser(send, from.getString(R.string.share));
        if (activity != null && requestCode != -1) {
            activity.startActivityForResult(chooser, requestCode);
        } else {
            if (activity == null) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(chooser);
        }
    }

    // ---- order results ----

    /** An issue order went through: its result screen shows in the activity's router. */
    public void handleSuccess(FragmentActivity activity, Object response) {
        Bundle args = new Bundle();
        args.putBoolean("success", true);
        open(getRouterFragment(activity), Screens.ISSUE_RESULT, args, payload("get_issues_result", response));
    }

    /** An issue order failed: the failure shows in the activity's router. */
    public void handleError(FragmentActivity activity, Object response, boolean silent) {
        if (silent) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("success", false);
        open(getRouterFragment(activity), Screens.ISSUE_RESULT, args, payload("get_issues_result", response));
    }
}

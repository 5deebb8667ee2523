/*
 * Hosts a local HTML page (popups.html under the storage root) in a full-screen translucent
 * dialog, and drives its context menus, comment input, advanced search and error popups by calling
 * a TextViewAPI object in that page. Native-to-page calls all go through runJavaScript, which
 * posts each script to a Handler. Page-to-native calls arrive through JsBridge, registered as
 * jwindow, whose call method parses a query string and branches on its cmd parameter. The
 * pageLoaded flag gates the popup-opening show methods: until setOnlineState has finished once,
 * they open a progress dialog and retry every 250 ms. The page's init and ready commands push
 * device parameters, issue data and online state, a services subscription re-pushes state when the
 * service changes, and dismiss2 tears down the subscription, the bridge and the page.
 */
package app.popups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import account.store.AccountManager;

import app.actions.ActionsConfig;
import app.actions.ArticleActionsView;
import app.actions.ArticleCallbacks;

import app.search.AdvSearchQuery;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.k_2;

import app.article.model.Article;
import app.article.model.Issue;

import app.db.CatalogRepository;

import catalogview.OpenCatalogAction;

import com.google.gson.JsonElement;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.view.SearchView;

import comments.Comment;
import comments.CommentContext;

import app.di2.AppComponent2;

import dialogs.DialogListeners;

import display.DisplayUtils;

import externalauth.AuthProvider;

import app.api.HomefeedApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.library3.LibraryItem;

import app.catalog2.Language;

import app.logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import profile.ShowAccountAction;

import query.QueryStringParser;

import activity.ActivityProvider;

import rx.CompositeDisposable;
import rx.Disposable;

import app.storage.ArticleJsonEncoder;

import sharing.ShareHelper;

import app.services.ServiceUrls;

import app.ui.DialogClickHandler;
import app.ui.NetworkUtils;

/**
 * Implements both the context-menu host and the article actions view, so callers of either
 * interface end up driving the same page.
 */
public final class PopupWebDialog extends Dialog implements AppState.ContextMenuHost, ArticleActionsView {
    public static final int noneCode = 0;
    /**
     * Written from the TaskQueue task in setOnlineState and read by the show methods, hence
     * volatile; it becomes true only after an online-state push, whether it reported online or
     * offline or the fetch failed.
     */
    public volatile boolean pageLoaded;
    /**
     * Non-null from showProgress until the next show(), which dismisses and clears it; the null
     * check in showProgress keeps the repeated 250 ms retries from stacking progress dialogs.
     */
    public ProgressDialog progressDialog;
    /**
     * Replaced on each showAdvSearchDialog call; its toString is the argument handed to the page.
     */
    public AdvSearchQuery advSearchQuery;
    /**
     * Set through setActionsListener; several page commands are only posted for native handling
     * while it is non-null.
     */
    public ArticleCallbacks dismissListener;
    /**
     * Makes dismiss notify the page and the listener once per showing; show() resets it.
     */
    public boolean dismissed;
    public SearchView searchView;
    /**
     * Set only when the page asks for external authentication, so onActivityResult forwards
     * results to the account manager only after such a request.
     */
    public AccountManager resultHandler;
    /**
     * Last article passed to showContextMenu, or null for a page-layout menu.
     */
    public Article contextArticle;
    /**
     * True until the first show(); showContextMenu and showCommentInput auto-show the dialog only
     * while it is true, whereas showError and showAdvSearchDialog show it whenever it is hidden.
     */
    public boolean showPending = true;
    /**
     * Holds the services subscription and any external-auth flows; dispose happens in dismiss2.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final LibraryItem issue;
    /**
     * Not final because accept may set it to null or replace it when the service list changes.
     */
    public Service service;
    public final Activity activity;
    public final ActionsConfig actionsConfig;
    public final WebView webView;
    /**
     * Kept as a field so onActivityResult can deliver file-chooser results for request code 1985.
     */
    public final FileChooserChromeClient chromeClient;

    /**
     * Builds the WebView, wires URL handling, loads the local page and subscribes to service
     * changes; the dialog itself is not shown here, the show methods do that once the page has
     * reported in.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public PopupWebDialog(Activity context, LibraryItem issue, Service service) {
        // The translucent theme together with the transparent WebView background lets the screen
        // beneath show through wherever the page draws nothing.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.issue = issue;
        this.service = service;
        this.activity = context;
        this.actionsConfig = ActionsConfig.forPublication(issue, service);

        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);

        // Alpha 0, so the colour is fully transparent and matches the translucent theme.
        webView.setBackgroundColor(0x00ffffff);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        // The page sees this object as window.jwindow; it sends commands through jwindow.call, and
        // scripts injected from call also invoke jwindow.share and jwindow.getResults.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Mail links go to an ACTION_SENDTO activity and are consumed even when no mail
                // app exists, so the WebView never tries to load a mailto URL itself.
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        PopupWebDialog.this.activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException error) {
                        ErrorLogger.log(error);
                    }
                    return true;
                }

                // Any URL starting with http is not loaded in place: the user is asked to confirm,
                // and the yes button hands the URL to DialogClickHandler. With a null activity the
                // call falls through to default handling.
                if (url.startsWith("http")) {
                    Activity a = PopupWebDialog.this.activity;
                    if (a != null) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(a, R.style.Theme_Pressreader_Info_Dialog_Alert);
                        alertDialogBuilder.setTitle(R.string.app_name);
                        alertDialogBuilder.setMessage(a.getString(R.string.navigate_external_link, url));
                        alertDialogBuilder.setNegativeButton(R.string.btn_no, DialogListeners.CANCEL);
                        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogClickHandler(this, url, 1));
                        alertDialogBuilder.show();
                        return true;
                    }
                }

                // Other schemes, such as file:, keep the WebView's default behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch every request normally.
                return null;
            }
        });

        // Handles file inputs in the page; its pending callback is answered from onActivityResult.
        chromeClient = new FileChooserChromeClient(context);
        webView.setWebChromeClient(chromeClient);

        File catalogReaderFile = new File(ServiceUrls.storage.getRoot(), "popups.html");
        String path = catalogReaderFile.getAbsolutePath();
        String url = "file://" + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("popups.html") ? "?systemName=Android" : "");

        webView.loadUrl(url);

        // subscribe(this) makes accept the observer callback; keeping the disposable lets dismiss2
        // stop the updates.
        disposables.add(AppComponent2.get().getServicesObserver().subscribe(this));
    }

    /**
     * Re-selects the service when the services list changes: the current one is kept if still
     * active, otherwise the manager's current service is taken, then the only registered service,
     * then the first active one.
     */
    @Override
    public void accept(Object o) {
        List<Service> all = (List<Service>) o;

        // A service that is no longer registered at all is dropped, so a removed service is never
        // kept.
        if (!AppComponent2.get().getServiceManager().getServices().contains(service)) {
            service = null;
        }
        // Snapshot for the finally block, which compares by reference to see whether the choice
        // changed.
        Service testService = service;

        try {
            List<Service> filtered = AppComponent2.get().getServicesObserver().getActiveServices(false);
            // An active service is kept; the return still runs the finally block, which then does
            // nothing because service is unchanged.
            if (filtered.contains(service)) {
                return;
            }

            Service recent = AppComponent2.get().getServiceManager().getCurrentService();
            if (recent != null) {
                service = recent;
            } else {
                List<Service> services = new ArrayList<>(AppComponent2.get().getServiceManager().getServices());
                // With no current service, a single registered service wins even when it is not
                // active; with several, the first active one is taken; with none active, service
                // stays as it was, possibly null.
                if (services.size() == 1) {
                    service = services.get(0);
                } else if (filtered.size() > 0) {
                    service = filtered.get(0);
                }
            }
        } finally {
            // Only a change to a non-null service is pushed: the page gets the new device-account
            // flag (1 or 0) and a non-forced online state. A switch to null pushes nothing.
            if (testService != service && service != null) {
                runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s})", (service.isDeviceAccount() ? "1" : "0")));
                setOnlineState(false);
            }
        }
    }

    /**
     * Shows the page's invalid-subscription dialog with the message. Before the page is ready it
     * opens the progress dialog and calls itself again every 250 ms, for as long as pageLoaded
     * stays false.
     */
    @Override
    public void showError(final String message) {
        if (pageLoaded) {
            if (!isShowing() && !activity.isFinishing()) {
                // show() also dismisses the progress dialog opened by earlier retries.
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            // Refreshes the online state before the popup call; in the online case the state is
            // fetched in a TaskQueue task, so the popup call below may reach the page first.
            setOnlineState(false);
            // JSONObject.quote turns the message into a JS string literal, so quotes or newlines
            // in it cannot break the script.
            runJavaScript("TextViewAPI.showInvalidSubscriptionDialog(" + JSONObject.quote(message) + ")");
        } else {
            showProgress();

            k_2.e().postDelayed(new Runnable() {

                public void run() {
                    showError(message);
                }
            }, 250);
        }
    }

    /**
     * Full teardown: disposes the subscription and auth flows, detaches the bridge so the page can
     * no longer call native code, and blanks the page before dismissing. Each WebView step is
     * wrapped so a failure there does not stop the dismissal.
     */
    @Override
    public void dismiss2() {
        disposables.dispose();
        try {
            webView.removeJavascriptInterface("jwindow");
        } catch (Throwable error) {
            ErrorLogger.log(error);
        }
        try {
            webView.loadUrl("about:blank");
        } catch (Throwable error) {
            ErrorLogger.log(error);
        }

        dismiss();
    }

    /**
     * super.dismiss runs on every call, but the page notification and onCloseRequested run only on
     * the first call after a show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!dismissed) {
            dismissed = true;

            // Tells the page to close its own popups so the next showing starts without leftovers.
            runJavaScript("TextViewAPI.HideAllDialogs()");

            if (dismissListener != null) {
                dismissListener.onCloseRequested();
            }
        }
    }

    /**
     * Routes results to three consumers: the account manager after an external-auth request, the
     * file chooser for code 1985, and the page for a code 2008 cancellation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final AccountManager handler = resultHandler;
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }

        final FileChooserChromeClient webChromeClient = chromeClient;
        if (webChromeClient != null) {
            // On code 1985 a pending callback is answered and cleared: with the parsed files on
            // success, with null when data is missing or the result is not OK, since the WebView
            // waits for one answer per chooser request.
            if (requestCode == 1985) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (webChromeClient.filePathCallback != null) {
                            try {
                                webChromeClient.filePathCallback.onReceiveValue(
                                        WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                            } catch (Exception error) {
                                ErrorLogger.log(error);
                            } finally {
                                // Cleared in finally so the slot is released even when parsing
                                // throws.
                                webChromeClient.filePathCallback = null;
                            }
                        }
                    } else if (webChromeClient.filePathCallback != null) {
                        webChromeClient.filePathCallback.onReceiveValue(null);
                        webChromeClient.filePathCallback = null;
                    }

                } else {
                    if (webChromeClient.filePathCallback != null) {
                        webChromeClient.filePathCallback.onReceiveValue(null);
                        webChromeClient.filePathCallback = null;
                    }
                }
            }
        }

        // A cancelled code 2008 result tells the page that authentication was abandoned; other
        // result codes get no page call here.
        if (requestCode == 2008) {
            if (resultCode == Activity.RESULT_CANCELED) {
                runJavaScript("TextViewAPI.authCancelled()");
            }
        }
    }

    /**
     * Shows the page's context menu for an article, or for null. layoutType and layoutId are pixel
     * positions converted to density-independent units and truncated: at density 2.0, 301 and 120
     * become x:150, y:60.
     */
    public void showContextMenu(final Article article, final CommentContext commentContext, final boolean bookmarkRestricted, final int layoutType, final int layoutId, final int selection) {
        if (pageLoaded) {
            // Auto-shows only before the first show(); later calls draw into the dialog only if it
            // is already showing.
            if (showPending && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            setOnlineState(false);

            // The literal null reaches the page when there is no article.
            String json = "null";

            if (article != null) {
                json = ArticleJsonEncoder.encode(article);
            }

            runJavaScript(String.format("TextViewAPI.ShowContextMenu(%s ,{ x:%s, y:%s }, %s)",
                    json,
                    (int) (layoutType * 1.0f / DisplayUtils.density),
                    (int) (layoutId * 1.0f / DisplayUtils.density),
                    selection));

            // The listen item is enabled or disabled from the article's visible flag, sent as 1 or
            // 0.
            if (article != null) {
                runJavaScript(String.format("TextViewAPI.enableContextMenuItem('listen', %s)",
                        (article.visible ? 1 : 0)));
            }

            contextArticle = article;

        } else {
            // Not ready yet: progress dialog, then the same call with the same arguments 250 ms
            // later.
            showProgress();
            k_2.e().postDelayed(new Runnable() {

                public void run() {
                    showContextMenu(article, commentContext, bookmarkRestricted, layoutType, layoutId, selection);
                }
            }, 250);
        }
    }

    /**
     * Opens at most one progress dialog. Cancelling it dismisses this dialog as well, and the
     * field keeps the cancelled dialog until the next show(), so no new progress dialog appears
     * meanwhile.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppComponent2.get().context.getResources().getString(R.string.dlg_processing));
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Opens the page's comment input for the article. Unlike the context menu, the script is sent
     * 500 ms later through runJavaScriptDelayed, while the analytics event is recorded at once.
     */
    public void showCommentInput(final Article article, final String comment) {
        if (pageLoaded) {
            if (showPending && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            setOnlineState(false);

            runJavaScriptDelayed(String.format("TextViewAPI.ShowCommentInput(%s)", ArticleJsonEncoder.encode(article)));
            AppComponent2.get().analytics.trackCommentInput(activity, article);

        } else {
            // Not ready yet: progress dialog, then a retry every 250 ms.
            showProgress();
            k_2.e().postDelayed(new Runnable() {

                public void run() {
                    showCommentInput(article, comment);
                }
            }, 250);
        }
    }

    /**
     * comment must be non-null because its text is read.
     */
    @Override
    public void bindArticle(Article article, Comment comment) {
        showCommentInput(article, comment.text);
    }

    /**
     * Builds a fresh AdvSearchQuery from mySubsOnly and sends its toString to the page 500 ms
     * later. Unlike the context menu, it shows the dialog whenever it is hidden.
     */
    public void showAdvSearchDialog(final String mySubsOnly) {
        if (pageLoaded) {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            setOnlineState(false);

            advSearchQuery = new AdvSearchQuery(mySubsOnly);
            runJavaScriptDelayed(String.format("TextViewAPI.ShowAdvSearchDialog(%s)", advSearchQuery.toString()));
        } else {
            showProgress();
            k_2.e().postDelayed(new Runnable() {

                public void run() {
                    showAdvSearchDialog(mySubsOnly);
                }
            }, 250);
        }

    }

    /**
     * Sends the issue's identity to the page, then the actions-config script. putOpt skips null
     * values, so a missing key, id or title leaves that field out rather than sending null.
     */
    public void initIssue(final ActionsConfig actionsConfig) {
        if (issue != null) {
            try {
                JSONObject data = new JSONObject();
                data.putOpt("id", issue.getIssueKey());
                data.putOpt("mid", issue.getDownloadId());
                // Radio support is sent as 1 or 0.
                data.putOpt("isRadioAvailable", issue.isRadioSupported() ? 1 : 0);
                LibraryItem libraryItem = issue;
                // language and smartVersion are sent only when issueInfo exists.
                if (libraryItem.issueInfo != null) {
                    data.putOpt("language", issue.getIssueData().language);
                    data.putOpt("smartVersion", issue.getIssueData().getSmartVersion());
                }
                data.putOpt("title", issue.getTitle());

                runJavaScript(String.format("TextViewAPI.InitIssue(%s)", data.toString()));

            } catch (JSONException error) {
                ErrorLogger.log(error);
            }

            // The config's toString is run as script unchanged.
            runJavaScript(actionsConfig.toString());
        } else {
            // Without an issue the page still receives an empty actions config.
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * Tells the page whether it is online and, if so, which local server, auth ticket and cached
     * preload to use. force is passed to both fetches; only the page's updateOnlineState command
     * sets it. In both paths pageLoaded becomes true, which releases the pending show retries.
     */
    public void setOnlineState(final boolean force) {
        // With no connection, or with offline mode configured, offline is reported at once without
        // fetching a ticket.
        if (NetworkUtils.isConnected() && !AppComponent2.get().getAppConfig().connection.offlineMode) {
            TaskQueue.instance.enqueue(new TaskQueue.DownloadTask() {

                @Override
                public void run() {
                    // Once the activity is finishing, nothing is sent and pageLoaded is left as it
                    // was.
                    if (activity.isFinishing()) {
                        return;
                    }
                    try {
                        String ticket = AuthService.getAuthTicket(force, service);
                        JsonElement preload = HomefeedApi.getPreloadCached(force, service);
                        // An empty or null ticket counts as offline even when the network is up.
                        if (!TextUtils.isEmpty(ticket)) {
                            JSONObject o = new JSONObject();
                            try {
                                o.putOpt("state", "online");
                                o.putOpt("localserver", service.localServer);
                                o.putOpt("ticket", ticket);
                                if (preload != null) {
                                    o.putOpt("preload", preload);
                                }
                                // runJavaScript masks this call in its log, since the argument
                                // holds the ticket.
                                runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", o.toString()));
                            } catch (JSONException error) {
                                ErrorLogger.log(error);
                            }

                        } else {
                            runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                        }
                    } catch (Throwable error) {
                        // A failure in either fetch is logged and reported to the page as offline.
                        ErrorLogger.log(error);
                        runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    } finally {
                        // Set in finally so a failed fetch still releases the show methods.
                        pageLoaded = true;
                    }
                }
            });
        } else {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            pageLoaded = true;
        }
    }

    /**
     * Sends the script 500 ms later; runJavaScript checks for a finishing activity again when the
     * delay ends.
     */
    public void runJavaScriptDelayed(final String js) {

        if (activity.isFinishing()) {
            return;
        }

        Handler handler = k_2.e();
        handler.postDelayed(new Runnable() {

            public void run() {
                runJavaScript(js);
            }
        }, 500);
    }

    /**
     * Every script for the page passes through here. It returns silently once the activity is
     * finishing, logs the script, and posts the evaluation to a Handler instead of touching the
     * WebView from the caller's thread, which lets JsBridge methods and TaskQueue tasks call it.
     */
    public void runJavaScript(final String js) {

        if (activity.isFinishing()) {
            return;
        }
        // Keep the auth ticket out of the log.
        String loggedJs = js.startsWith("TextViewAPI.SetOnlineState(") ? "TextViewAPI.SetOnlineState(...)" : js;
        ErrorLogger logger = ErrorLogger.INSTANCE;
        logger.tag(PopupWebDialog.class.getSimpleName());
        logger.log("runJavaScript:" + loggedJs);

        Handler handler = k_2.e();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // evaluateJavascript exists from API 19; older versions fall back to a javascript:
                // URL, which runs the script without returning a result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * Quotes a value as a JS string literal; String.valueOf turns null into the text null, so a
     * null token becomes the quoted string "null" rather than a bare null.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Marks the popup as shown, clears showPending and dismissed, and removes any progress dialog
     * the retries opened.
     */
    @Override
    public void show() {
        super.show();
        showPending = false;
        dismissed = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Opens a page-level context menu with no article: x and y become the menu position, type the
     * selection, and isTablet fills the bookmarkRestricted slot.
     */
    @Override
    public void setPageLayout(int x, int y, int type, boolean isTablet,
                              boolean backNavigation, boolean searchRestriction) {

        showContextMenu(null, null, isTablet, x, y, type);
    }

    @Override
    public void addView(View view) {

    }

    /**
     * Resends issue data and the actions config to the page.
     */
    @Override
    public void refresh() {
        initIssue(actionsConfig);
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * Opening an article here shows its context menu, with sourceType and articleWidth as the
     * position and itemid as the selection.
     */
    @Override
    public void openArticle(Article article, CommentContext commentContext, int sourceType, int articleWidth, int itemid) {
        showContextMenu(article, commentContext, false, sourceType, articleWidth, itemid);
    }

    /**
     * This listener receives close requests from dismiss and the native actions the page asks for.
     */
    @Override
    public void setActionsListener(ArticleCallbacks articleCallbacks) {
        dismissListener = articleCallbacks;
    }

    @Override
    public ActionsConfig getActionsConfig() {
        // Built once in the constructor from the issue and the service passed in; later service
        // changes do not rebuild it.
        return actionsConfig;
    }

    public final class JsBridge {
        @JavascriptInterface
        public void call(final String link) {
            ErrorLogger logger = ErrorLogger.INSTANCE;
            logger.tag(PopupWebDialog.class.getSimpleName());
            logger.log("requestFromHtmlView " + link);

            if (link.startsWith("http://") || link.startsWith("https://")) {
                k_2.e().post(new CatalogViewModel(this, link));
                return;
            }

            Map<String, String> params = QueryStringParser.parse(link);
            // Removing cmd leaves only the command's arguments in params.
            final String cmd = params.remove("cmd");

            if (cmd.equalsIgnoreCase("modalSet")) {
                k_2.e().post(new com.appsflyer.d_2(this, 2));

            } else if (cmd.equalsIgnoreCase("modalReset")) {
                if (!PopupWebDialog.this.activity.isFinishing()) {
                    Handler handler = k_2.e();
                    handler.post(new com.appsflyer.f_2(PopupWebDialog.this, 2));
                }

            } else if (cmd.equalsIgnoreCase("init")) {
                // Answers the page's init handshake, in order: device description, service URL,
                // feature parameters, the share override, then one registration per external auth
                // provider.
                String jsonObject = String.format(
                        "{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s' }",
                        "Android",
                        Build.MODEL,
                        (DisplayUtils.screenSize > 3) ? "Tablet" : "Phone",
                        Build.DISPLAY,
                        Build.VERSION.RELEASE,
                        Build.MANUFACTURER,
                        0,
                        AppComponent2.get().context.getString(R.string.smart_flow_custom_css),
                        (Language.toLanguageCode(Locale.getDefault().getLanguage()) + "-") + Locale.getDefault().getCountry().toLowerCase());

                runJavaScript(String.format("TextViewAPI.Init(%s)", jsonObject));
                runJavaScript(String.format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})",
                        ServiceUrls.urlProvider.getServiceUrl(service)));
                // IsDeviceAccount is 1 when there is no service; SFisDisabled is 0 only when the
                // user setting is on and the issue exists and neither disables nor restricts the
                // feature.
                runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s, noEventStream:1, SFisDisabled:%s, enableOpinions:%s, allowDeviceAccountSharing: %s})",
                        (service == null || service.isDeviceAccount() ? 1 : 0),
                        ((AppComponent2.get().getUserSettings().isSmartFlowEnabled() && issue != null && !issue.isSmartFlowDisabled() && !issue.smartFlowRestricted) ? 0 : 1),
                        0,
                        0));

                runJavaScript("TextViewAPI.contextMenuOverride('share')");
                runJavaScript("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");

                for (AuthProvider authProvider : AppComponent2.get().getAccountManager().providers.values()) {
                    // Provider ids are placed inside single quotes unescaped.
                    runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", authProvider.getId()));
                }

            } else if (cmd.equalsIgnoreCase("ready")) {
                // Ready handshake: issue data first, then the online state, whose completion sets
                // pageLoaded.
                if (issue != null) {
                    initIssue(actionsConfig);
                }
                setOnlineState(false);
            } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                // Forces fresh ticket and preload fetches.
                setOnlineState(true);

            } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                if (params.containsKey("tokens")) {
                    // With tokens, the page's waiting data is fetched and sent back through
                    // jwindow.share with the target stripped of its share. prefix, e.g.
                    // share.email gives email.
                    runJavaScript("jwindow.share(" + jsString(cmd.replace("share.", "")) + ",TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
                } else {
                    k_2.e().post(new com.appsflyer.c_2(this, 2));
                }
            } else if (cmd.equalsIgnoreCase("listen")) {
                if (dismissListener != null) {
                    k_2.e().post(new com.appsflyer.g_2(this, 2));
                }

            } else if (cmd.equalsIgnoreCase("print")) {
                // Nothing to do.
            } else if (cmd.equalsIgnoreCase("textview")) {
                if (dismissListener != null) {
                    k_2.e().post(new com.appsflyer.a_2(this, 1));
                }

            } else if (cmd.equalsIgnoreCase("pageview")) {
                // Jumps to another issue when issueid names one other than the current issue;
                // otherwise falls through to the listener below.
                if (params.containsKey("artid") || params.containsKey("issueid")) {
                    String articleId = params.get("artid");
                    String issueId = params.get("issueid");
                    String pageNumber = params.get("page");
                    String catalogIndex = params.get("listIndex");

                    if (!TextUtils.isEmpty(issueId) && (issue == null || !issue.getIssueKey().equals(issueId))) {
                        // Requires an issueid of at least four characters; the first four serve as
                        // the catalog id for lookups.
                        String cid = issueId.substring(0, 4);
                        CatalogRepository repository = AppComponent2.get().getCatalogRepository();
                        CatalogItem catalog = repository.findCatalog(null, cid);
                        if (!TextUtils.isEmpty(catalogIndex) && catalog != null) {
                            // listIndex, when present, must parse as an integer.
                            AppComponent2.get().analytics.trackCatalogPosition(Integer.parseInt(catalogIndex), catalog.getDisplayCid());
                        }

                        LibraryItem item = AppComponent2.get().getLibrary().findIssue(issueId);
                        // A known library issue opens directly, with the article id and page
                        // number as extras; otherwise the catalog opens at the parsed date.
                        if (item != null) {
                            Intent intent = AppComponent2.get().getNavigator().createIssueIntent(item);
                            intent.putExtra("article_id", articleId);
                            intent.putExtra("page_number", pageNumber);
                            activity.startActivity(intent);
                        } else {
                            String issueDate = null;
                            // A date is parsed only when the id is longer than the four catalog
                            // characters; a failed parse leaves issueDate null.
                            if (issueId.length() > 4) {
                                Date date = Issue.parseDate(issueId);
                                if (date != null) {
                                    issueDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
                                }
                            }

                            String finalCid = cid;
                            String finalDate = issueDate;

                            k_2.e().post(new OpenCatalogAction(this, finalCid, finalDate, 1));
                        }
                        // Returning skips the current-issue handling below.
                        return;
                    }
                }

                // Reached for the current issue, or when neither artid nor issueid is given.
                if (dismissListener != null) {
                    k_2.e().post(new com.appsflyer.b_2(this, 2));
                }

            } else if (cmd.equalsIgnoreCase("showCatalog")) {
                k_2.e().post(new com.appsflyer.internal.a_2(this, 1));

            } else if (cmd.equalsIgnoreCase("startSearch")) {
                // Asks the page for its waiting data and feeds it back through jwindow.getResults
                // with target startSearch.
                runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");

            } else if (cmd.equalsIgnoreCase("bookmarked")) {
                if (params.containsKey("artid")) {
                    // Only posted when artid is present; the whole parameter map is handed over.
                    k_2.e().post(new ArticlePrintingListener(this, params));
                }

            } else if (cmd.equals("signIn")) {
                k_2.e().post(new SignInAction(this));
            } else if (cmd.equals("showUserProfileView")) {
                runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");

            } else if (cmd.equals("hotzonestatuschanged")) {
                // status must be numeric; the controller refreshes only when the page reports a
                // status different from its own.
                if (AppComponent2.get().getMirovikController().state.status != Integer.parseInt(params.get("status"))) {
                    AppComponent2.get().getMirovikController().refresh();
                }

            } else if (cmd.equals("articleCommentsCountUpdate")) {
                if (dismissListener != null) {
                    k_2.e().post(new FeaturedEventListener(this, params));
                }

            } else if (cmd.equals("externalAuthentication")) {
                final String provider = params.get("provider");
                // Stored as resultHandler so results from the provider's screens reach it through
                // onActivityResult.
                resultHandler = AppComponent2.get().getAccountManager();
                AuthProvider authProvider = resultHandler.findProvider(provider);
                // signup selects signUp, any other or missing authtype signIn; both report the
                // username, or nothing on error, through processExternalAuth.
                if ("signup".equals(params.get("authtype"))) {
                    Disposable disposable = authProvider.signUp(activity, service, true, null, new AuthProvider.AuthCallback() {

                        @Override
                        public void onComplete(String username, boolean errorLogin) {
                            runJavaScript("TextViewAPI.processExternalAuth(" + jsString(username) + ")");
                        }

                        @Override
                        public void onError(String username) {
                            runJavaScript("TextViewAPI.processExternalAuth()");
                        }
                    });

                    if (disposable != null) {
                        // The flow's disposable joins the dialog's set so dismiss2 cancels it.
                        disposables.add(disposable);
                    }
                } else {
                    Disposable disposable = authProvider.signIn(activity, service, new AuthProvider.AuthCallback() {

                        @Override
                        public void onComplete(String username, boolean errorLogin) {
                            runJavaScript("TextViewAPI.processExternalAuth(" + jsString(username) + ")");
                        }

                        @Override
                        public void onError(String username) {
                            runJavaScript("TextViewAPI.processExternalAuth()");
                        }
                    });

                    if (disposable != null) {
                        disposables.add(disposable);
                    }
                }
            } else if (cmd.equals("showAccount")) {

                k_2.e().post(new ShowAccountAction(this, 3));

            } else if (cmd.equals("openUrlInExternalBrowser")) {
                // A missing browser is logged and otherwise ignored.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(params.get("url")));
                    activity.startActivity(i);
                } catch (ActivityNotFoundException error) {
                    ErrorLogger.log(error);
                }
            } else if (cmd.equals("pagesetupdated")) {
                dismissListener.onDismiss();

            } else if (cmd.equals("documentview")) {
                if (params.containsKey("documentId")) {
                    String documentId = params.get("documentId");
                    String listIndex = params.get("listIndex");

                    // Posted only for a non-empty documentId; listIndex may be null.
                    if (!TextUtils.isEmpty(documentId)) {
                        k_2.e().post(new SmartflowDisabledListener(this, documentId, listIndex));
                    }
                }
            }
        }

        @JavascriptInterface
        public void share(final String targetId, final String val) {
            try {
                ShareHelper.share(activity, service, val);
            } catch (Throwable error) {
                ErrorLogger.log(error);
            }
        }

        /**
         * Finds the router fragment for the dialog's context.
         */
        public RouterFragment getRouterFragment() {
            return ActivityProvider.findRouterFragment(getContext());
        }

        @JavascriptInterface
        public void getResults(final String targetId, final String val) {
            if (dismissListener != null) {
                k_2.e().post(new PagePrintingListener(this, targetId, val));
            }
        }
    }
}

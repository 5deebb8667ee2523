/*
 * Completion that CatalogLoadConsumer hands to an IssueOpener as secondaryLoaded. After an order
 * it logs the result, opens the issue through NewspaperOpenHelper.openNow when the options ask for
 * it, and then shows a pending user-info request once. It keeps everything both steps need from
 * the moment the catalog entry was loaded.
 */
package app.ixdarix;

import app.newspaper.actions.BaseActivity;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppComponent2;
import activity.ActivityProvider;
import navigation.ActivityRecord;
import app.ui.OrderHelper;
import app.logging.ErrorLogger;

public final class OrderCompletedOpener implements OrderHelper.OrderCompletion {
    public final CatalogItem catalogItem;
    public final IssueOpener.Options options;
    public final BaseActivity activity;
    public final NewspaperInfo info;
    public final Runnable onDone;

    public OrderCompletedOpener(CatalogItem catalogItem, IssueOpener.Options options, BaseActivity baseActivity, NewspaperInfo newspaperInfo, Runnable runnable) {
        this.catalogItem = catalogItem;
        this.options = options;
        this.activity = baseActivity;
        this.info = newspaperInfo;
        this.onDone = runnable;
    }

    @Override // app.ui.OrderHelper.OrderCompletion
    public final void onComplete(boolean z) {
        CatalogItem catalogItem = this.catalogItem;
        IssueOpener.Options options = this.options;
        BaseActivity baseActivity = this.activity;
        NewspaperInfo newspaperInfo = this.info;
        Runnable runnable = this.onDone;
        String message = "Order completed for " + catalogItem.cid;
        ErrorLogger logger = ErrorLogger.INSTANCE;
        logger.tag("OpenNewspaperHelper");
        logger.log(message);
        logger.tag("OpenNewspaperHelper");
        logger.log("Options: %s", options.toString());
        // The issue opens only when the order succeeded and the options ask for a saved,
        // auto-opened issue; with z false, only the logging and the user-info step run.
        if (z && options.isSaved && options.isAutoOpen) {
            logger.tag("OpenNewspaperHelper");
            logger.log("Opening My Library Item");
            NewspaperOpenHelper.openNow(baseActivity, newspaperInfo, runnable);
        }
        // This runs whatever z is: a stored request_user_info flag, read with default false, leads
        // to the request screen.
        if (AppComponent2.getInstance().getUserSettings().preferences.getBoolean("request_user_info", false)) {
            // The flag is cleared before the activity check, so the request is used up even when
            // the activity is not an ActivityRecord and nothing is shown.
            AppComponent2.getInstance().getUserSettings().setRequestUserInfo(false);
            if (baseActivity instanceof ActivityRecord) {
                RouterFragment fragment = ActivityProvider.getRouterFragment(baseActivity);
                AppComponent2.getInstance().getActivityProvider().showUserInfoRequest(fragment);
            }
        }
    }
}

/*
 * Opens an ordered issue once an order completes successfully, through the stored open manager,
 * using the catalog item's title and cid, the issue date and the service. Whether or not the order
 * succeeded, it then checks a stored preference flag and may show a user info request on the
 * manager's activity.
 */
package app.ixdarix;

import app.newspaper.actions.BaseActivity;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import app.di2.AppComponent2;
import activity.ActivityProvider;
import navigation.ActivityRecord;
import app.ui.OrderHelper;

import java.util.Date;

public final class OrderCompletionCallback implements OrderHelper.OrderCompletion {
    public final NewspaperOpenManager manager;
    public final CatalogItem item;
    public final Date issueDate;
    public final Service service;

    /**
     * Stores the values as given without checks; item is dereferenced only when the order
     * succeeds.
     */
    public OrderCompletionCallback(NewspaperOpenManager newspaperOpenManager, CatalogItem catalogItem, Date date, Service service) {
        this.manager = newspaperOpenManager;
        this.item = catalogItem;
        this.issueDate = date;
        this.service = service;
    }

    @Override // app.ui.OrderHelper.OrderCompletion
    public final void onOrderCompleted(boolean z) {
        NewspaperOpenManager manager = this.manager;
        CatalogItem item = this.item;
        Date issueDate = this.issueDate;
        Service service = this.service;
        // A false result skips navigation, but the user info check below still runs.
        if (z) {
            manager.navigateToIssue(item.title, item.cid, issueDate, service);
        }
        // The flag is cleared before the request is shown, so it fires at most once. If the
        // activity is not an ActivityRecord, the flag is still cleared and nothing is shown.
        if (AppComponent2.bhProvider().userSettings().preferences.getBoolean("request_user_info", false)) {
            AppComponent2.bhProvider().userSettings().setRequestUserInfo(false);
            BaseActivity activity = manager.activity;
            if (activity instanceof ActivityRecord) {
                // The activity's router fragment is passed to the navigator as the target for the
                // request.
                RouterFragment fragment = ActivityProvider.getRouterFragment(activity);
                AppComponent2.bhProvider().navigator().showUserInfoRequest(fragment);
            }
        }
    }
}

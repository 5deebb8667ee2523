/*
 * Opens a newspaper issue through a shared OrderHelper. Callers set flags through applyOptions and
 * assign pressId, issueDate, service and purchase directly. openIssue then copies everything into
 * the helper and its order state, routes the order's success and failure to issueManager, and
 * starts the order. requestIssue decides whether a completion can run at once or must wait: for a
 * library item that exists but is not yet openable, it shows a progress dialog, subscribes to
 * item-state events on the main thread and stores the completion and order state on this object
 * for the handlers it creates.
 */
package app.ixdarix;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.DialogFactory;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import app.newspaper.actions.BaseActivity;
import app.reader.toolbar.ItemState;
import app.ui.OrderHelper;

import billing.PurchaseRequest;
import consumers.ThrowableConsumer;
import activity.ActivityProvider;
import javax.inject.Provider;
import app.logging.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import callbacks.CancelCallback;

import java.util.Date;

public final class IssueOpener {

    /**
     * openIssue fills in and starts this order helper; reader2 is set to the same object at open
     * time.
     */
    public final OrderHelper reader;
    public final BaseActivity activity;
    /**
     * Receives the order outcome through the listener built in openIssue.
     */
    public final ActivityProvider issueManager;
    /**
     * Supplies the DialogFactory for requestIssue's progress dialog and is asked for it only when
     * a dialog is needed.
     */
    public final Provider<DialogFactory> serviceProvider;
    /**
     * Supplies the library catalog, fetched only when both needsOrder and force hold.
     */
    public final Provider<MyLibraryCatalog> storeProvider;

    public OrderHelper reader2;
    public Service service;
    public NewspaperInfo newspaper;

    /**
     * applyOptions copies these from Options and openIssue pushes them into the order helper.
     */
    public boolean isSaved, isLocked, isPreview, isFree, isCached,
            isDownloaded, isOffline, isTrial;
    /**
     * These are assigned directly rather than through applyOptions; openIssue reads them, wrapping
     * issueDate in an IssueDateInfo.
     */
    public String pressId;
    public Date issueDate;
    public Purchase purchase;
    /**
     * requestIssue saves the completion and order state here while it waits, on the object it
     * hands to its item-state handlers.
     */
    public OrderHelper.OrderCompletion onLoaded;
    /**
     * Holds the latest item-state subscription opened by requestIssue.
     */
    public Disposable downloadSubscription;
    public ProgressDialog progressDialog;
    public CompositeDisposable disposables = new CompositeDisposable();
    public OrderHelper.OrderCompletion secondaryLoaded;

    public OrderHelper.OrderState pendingInfo;

    public IssueOpener(BaseActivity activity,
                       OrderHelper reader,
                       ActivityProvider issueManager,
                       Provider<DialogFactory> dialogFactoryProvider,
                       Provider<MyLibraryCatalog> catalogProvider) {
        this.activity = activity;
        this.reader = reader;
        this.issueManager = issueManager;
        this.serviceProvider = dialogFactoryProvider;
        this.storeProvider = catalogProvider;
    }

    /**
     * Overwrites every flag except isAutoOpen and includeSupplements, which have no counterpart
     * here, and returns this for chaining.
     */
    public IssueOpener applyOptions(Options options) {
        newspaper = options.newspaper;
        isSaved = options.isSaved;
        isLocked = options.isLocked;
        isPreview = options.isPreview;
        isFree = options.isFree;
        isOffline = options.isOffline;
        isCached = options.isCached;
        isDownloaded = options.isDownloaded;
        isTrial = options.isTrial;
        return this;
    }

    /**
     * Dismisses only a dialog that is showing, and logs any failure instead of rethrowing it.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                ErrorLogger.log(t);
            }
        }
    }

    public void openIssue() {
        // Unlike dismissDialog, this dismisses any existing dialog without checking isShowing or
        // catching errors.
        if (progressDialog != null)
            progressDialog.dismiss();

        reader2 = reader;
        // isPreview maps to isConfirmed, isOffline to isRetry and isTrial to processAfterSignIn;
        // the other flags go to fields of matching meaning.
        OrderHelper.OrderState state = reader.order;
        state.issueCode = pressId;
        state.issueDate = new IssueDateInfo(issueDate);
        state.service = service;
        state.isConfirmed = isPreview;
        reader.saved = isSaved;
        reader.locked = isLocked;
        reader.newspaperInfo = newspaper;
        state.isRetry = isOffline;
        reader.free = isFree;
        reader.cached = isCached;
        reader.downloaded = isDownloaded;
        reader.processAfterSignIn = isTrial;
        if (purchase != null) {
            // Only the first product of the purchase is used, so that list must not be empty when
            // a purchase is set.
            reader.pendingRequest = new PurchaseRequest(purchase.getProducts().get(0), purchase.getPurchaseToken());
        }

        // Success and failure both go to issueManager with the activity given at construction, not
        // the one passed to requestIssue.
        reader2.listener = new OrderHelper.OrderListener() {
            @Override
            public void onSuccess(GetIssuesResponse response) {
                issueManager.handleSuccess(activity, response);
            }

            @Override
            public void onFailure(GetIssuesResponse response) {
                issueManager.handleError(activity, response, false);
            }
        };
        // The callback is installed before startOrder so it is already in place when the order
        // runs.
        reader2.pendingCompletion = new CancelCallback(this);
        reader2.startOrder();
    }

    /**
     * Completes at once with force unless both needsOrder and force are set and the catalog holds
     * a not-yet-openable item; for example, needsOrder true and force false call onComplete(false)
     * immediately, as does a missing item.
     */
    public void requestIssue(
            BaseActivity activity,
            OrderHelper.OrderCompletion completion,
            boolean force,
            boolean needsOrder,
            OrderHelper.OrderState info) {

        if (needsOrder && force) {
            MyLibraryCatalog catalog = storeProvider.get();

            // A null issueDate is searched as a null date instead of failing.
            MyLibraryItem item = catalog.findByCidAndDate(info.issueCode, info.issueDate != null ? info.issueDate.getDate() : null);

            // the item exists but cannot be opened yet: wait for it before completing
            if (item != null && !item.isOpenable()) {
                // No dialog appears when a download is already pending, but the subscription is
                // still made.
                if (!item.isDownloadPending()) {
                    DialogFactory serviceProvider = this.serviceProvider.get();
                    progressDialog = serviceProvider.createProgressDialog(activity, activity.getText(R.string.dlg_processing), new CancelRequestListener(this));
                    progressDialog.show();
                }

                // Item-state events are delivered on the Android main thread; errors go to
                // OpenErrorConsumer with the same completion, activity and force.
                downloadSubscription = ItemState.createProvider()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ThrowableConsumer(this, 1), new OpenErrorConsumer(this, completion, activity, force));

                this.onLoaded = completion;
                this.pendingInfo = info;
                // Item-state events are not replayed: a download that ended before the
                // subscription is taken as its event.
                if (item.isOpenable()) {
                    new ThrowableConsumer(this, 1).accept(new ItemState(item));
                }
                // The completion is not called here; it has been handed on to the subscribed
                // handlers instead.
                return;
            }
        }

        if (completion != null) {
            completion.onComplete(force);
        }
    }



    /**
     * Defaults leave every flag false except isAutoOpen, which starts true; includeSupplements
     * keeps Java's default of false.
     */
    public static final class Options {

        public NewspaperInfo newspaper;
        public boolean isSaved, isLocked, isPreview, isFree, isCached, isAutoOpen, isDownloaded, isOffline, isTrial;
        /** The issue's supplements are wanted too (set by the premium confirmation). */
        public boolean includeSupplements;

        public Options(NewspaperInfo newspaper) {
            this.isSaved = false;
            this.isLocked = false;
            this.isPreview = false;
            this.isFree = false;
            this.isCached = false;
            this.isAutoOpen = true;
            this.isDownloaded = false;
            this.isOffline = false;
            this.isTrial = false;
            this.newspaper = newspaper;
        }

    }
}

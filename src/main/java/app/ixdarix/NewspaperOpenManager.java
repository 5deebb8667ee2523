/*
 * Per-activity manager for opening newspapers and for tracking library items still to be
 * downloaded. The constructor binds a DownloadServiceClient whose callback is a WeakViewCache of
 * issue views, and subscribes to two library events on the main thread; release takes all of this
 * down again. openNewspaper chooses between downloading an item already in the library and handing
 * the issue to NewspaperOpenHelper. cacheItemView records the views whose items are neither
 * openable nor pending download.
 */
package app.ixdarix;

import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import account.EventConsumer;
import app.newspaper.actions.BaseActivity;
import app.di2.AppComponent2;
import app.notify.DownloadServiceClient;
import events.EventBus;
import issueviews.IssueListener;
import app.library3.ErrorConsumer;
import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;
import activity.ActivityProvider;

import java.lang.ref.WeakReference;

import androidx.collection.LruCache;
import app.logging.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewspaperOpenManager {
    public BaseActivity activity;
    public DownloadServiceClient mDownloadServiceClient;
    public WeakViewCache mNewspaperViewCache;
    public Disposable libraryEventSubscription;
    public Disposable catalogSubscription;

    public NewspaperOpenManager(BaseActivity activity) {
        this.activity = activity;
        new LruCache<>(20);
        this.mDownloadServiceClient = new DownloadServiceClient(activity);
        WeakViewCache weakViewCache = this.mNewspaperViewCache = new WeakViewCache();
        DownloadServiceClient downloadServiceClient = this.mDownloadServiceClient;
        // The cache becomes the callback before bind, so it is in place for anything the bound
        // service sends.
        downloadServiceClient.callback = weakViewCache;
        downloadServiceClient.bind();
        this.libraryEventSubscription = EventBus.instance.listen(MyLibraryCatalog.ReportsSyncedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new EventConsumer(this, 1), ErrorLogger.INSTANCE);
        // Library changes reach onConnected through RxHandler kind 0, and errors are logged by
        // ErrorConsumer.logError.
        this.catalogSubscription = EventBus.instance.listen(MyLibraryCatalog.LibraryChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxHandler(this, 0), ErrorConsumer.logError);
    }

    public final void cacheItemView(ItemSnapshot itemSnapshot, IssueListener issueListener) {
        boolean z = false;
        if (itemSnapshot != null) {
            MyLibraryItem myLibraryItem = itemSnapshot.item;
            if (myLibraryItem != null) {
                z = true;
            }
            // Only items that cannot open yet and have no download pending are cached.
            if (z && !myLibraryItem.isOpenable() && !myLibraryItem.isDownloadPending()) {
                WeakViewCache weakViewCache = this.mNewspaperViewCache;
                // Keyed by the listener's hashCode, so caching the same listener again replaces
                // its holder. The holder keeps the listener only weakly, so the cache does not
                // keep a view alive. issueListener must not be null.
                weakViewCache.views.put(issueListener.hashCode(), weakViewCache.new WeakViewHolder(issueListener));
            }
        }
    }

    public final void openNewspaper(CatalogItem item, Date date, Service service, int openMode, boolean autoOpen, boolean preview, boolean skipDownload) {
        MyLibraryItem myLibraryItem;
        // With no date, nothing is looked up and neither branch below runs, so the method does
        // nothing.
        if (date == null) {
            myLibraryItem = null;
        } else {
            myLibraryItem = AppComponent2.getInstance().getMyLibraryCatalog().findByCidAndDate(item.cid, date);
        }
        // openMode 2 with a stored, non-highlighted, non-offline item that is not yet openable
        // means download rather than open.
        if (openMode == 2 && myLibraryItem != null && myLibraryItem.itemId != 0 && !myLibraryItem.isHighlighted && !myLibraryItem.isOffline && !myLibraryItem.isOpenable()) {
            if (skipDownload) {
                return;
            }
            if (myLibraryItem.isDownloading()) {
                // An item already downloading is not started again; setStarted(false) is called on
                // it instead.
                myLibraryItem.setStarted(false);
            } else {
                // The download starts only once the Wi-Fi warning, if shown, is accepted.
                Runnable runnable = myLibraryItem::startDownload;
                this.activity.runWithWifiWarning(runnable, myLibraryItem);
            }
        } else if (date == null) {
        } else {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.cid = item.cid;
            newspaperInfo.issueDate = date;
            newspaperInfo.serviceName = service == null ? null : service.getName();
            newspaperInfo.frequency = item.getFrequency();
            IssueOpener.Options options = new IssueOpener.Options(newspaperInfo);
            options.isAutoOpen = autoOpen;
            // The issue is saved only when auto-opening outside mode 2. For example, autoOpen true
            // with openMode 1 gives isSaved true and isLocked false, while openMode 0 gives
            // isLocked true.
            options.isSaved = autoOpen && openMode != 2;
            options.isLocked = openMode == 0;
            options.isPreview = preview;
            NewspaperOpenHelper.openWithOptions(this.activity, options, null);
        }
    }

    public final void release() {
        // This clears the helper's static set, so pending catalog lookups of every caller end, not
        // only this manager's.
        NewspaperOpenHelper.dispose();
        Disposable catalogSubscription = this.catalogSubscription;
        if (catalogSubscription != null) {
            catalogSubscription.dispose();
        }
        Disposable libraryEventSubscription = this.libraryEventSubscription;
        if (libraryEventSubscription != null) {
            libraryEventSubscription.dispose();
        }
        DownloadServiceClient downloadServiceClient = this.mDownloadServiceClient;
        if (downloadServiceClient != null) {
            // The callback is dropped first, so no event reaches the view cache while the client
            // is being taken down.
            downloadServiceClient.callback = null;
            if (downloadServiceClient.isBound) {
                if (downloadServiceClient.serviceMessenger != null) {
                    try {
                        // A message with what 2 and replyTo set to this client's reply messenger
                        // is sent before unbinding. A RemoteException is logged, and unbinding
                        // still goes ahead.
                        Message message = Message.obtain(null, 2);
                        message.replyTo = downloadServiceClient.replyMessenger;
                        downloadServiceClient.serviceMessenger.send(message);
                    } catch (RemoteException e) {
                        ErrorLogger.log(e);
                    }
                }
                try {
                    // Unbind errors are logged rather than thrown, so a failed unbind does not
                    // stop release.
                    downloadServiceClient.context.unbindService(downloadServiceClient.connection);
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                }
                downloadServiceClient.isBound = false;
            }
            // With the client nulled, a second release skips this block; disposing the two
            // subscriptions again does nothing.
            this.mDownloadServiceClient = null;
        }
    }

    public final void navigateToIssue(String title, String cid, Date date, Service service) {
        RouterFragment fragment = ActivityProvider.getRouterFragment(this.activity);
        // The date is sent as eight digits, year then month then day. Locale.US keeps the digits
        // independent of the device locale. date and service must not be null.
        AppComponent2.getInstance().getActivityProvider().showIssue(fragment, title, cid, new SimpleDateFormat("yyyyMMdd", Locale.US).format(date), service.getName());
    }

    public void onConnected() {
    }

    public final class WeakViewCache implements DownloadServiceClient.Callback {
        /**
         * Keyed by listener hashCode. Entries hold weak references, so a collected view leaves a
         * holder whose reference returns null.
         */
        public final SparseArray<WeakViewHolder> views = new SparseArray<>();

        /**
         * An inner, not static, class, so holders are created through an existing cache, as
         * cacheItemView does with weakViewCache.new.
         */
        public final class WeakViewHolder {
            public final WeakReference<IssueListener> viewRef;

            public WeakViewHolder(IssueListener issueListener) {
                viewRef = new WeakReference<>(issueListener);
            }
        }
    }
}

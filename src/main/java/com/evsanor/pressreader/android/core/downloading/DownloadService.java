/*
 * Runs library item downloads as a bound Android service that clients drive through Messenger
 * messages. Message codes 1 and 2 register and unregister a client reply Messenger, and codes 3
 * and 4 start and stop one item by id. onCreate listens for library changes, ItemHolder events,
 * connectivity and storage changes, then calls resumeDownloads to start or pause all items.
 * startDownloading and stopDownloading do their work as tasks on the shared TaskQueue rather than
 * on the caller's thread. onDestroy stops all items before dropping its subscriptions.
 */
package com.evsanor.pressreader.android.core.downloading;

import timber.log.Timber;

import app.newspaper.actions.ConsumerDispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import app.mylibrary.MyLibraryBookItem;

import events.EventBus;

import com.evsanor.pressreader.android.core.FileStorage;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileCallbacks;

import app.di2.AppComponent2;

import app.notify.DownloadCallback;
import app.notify.DownloadManager;
import app.notify.DownloadNotifier;
import app.notify.DownloadServiceCallback;
import app.notify.ErrorHandler;
import app.logging.ErrorLogger;
import app.notify.ItemHolder;
import app.notify.ResultConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.library3.MyLibraryCatalog;
import app.library3.MyLibraryItem;

import app.ui.NetworkUtils;

import app.ixdarix.IssueComparator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class DownloadService extends Service {
    /**
     * Because this is 0, the expression DEFAULT_VALUE != 0 used in this class is always false.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Guarded by synchronizing on the list itself, because clients are added and removed from the
     * handler.
     */
    public final ArrayList<Messenger> clients = new ArrayList<>();

    /**
     * Created in onCreate; the queued start and stop tasks submit items to it and cancel them
     * through it.
     */
    public DownloadManager downloader;

    public DownloadNotifier notificationHelper = new DownloadNotifier();

    /**
     * Holds the event and connectivity subscriptions made in onCreate, which are cleared in
     * onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Kept in a field so onDestroy can remove the same instance it added to FileStorage.listeners.
     */
    public DownloadServiceCallback connectivityListener;

    /**
     * Handler of incoming messages from clients.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * True only for a non-openable item that is downloading while notifyIfStateChanged() is false
     * or the current network is not allowed. For example, with Wi-Fi-only downloads on and no
     * Wi-Fi, such an item returns true.
     */
    public static boolean isItemDownloadable(DownloadService service, MyLibraryItem item) {
        boolean downloadingStartCondition = !NetworkUtils.notifyIfStateChanged() || !canDownloadOnCurrentNetwork();
        return downloadingStartCondition && !item.isOpenable() && item.isDownloading();
    }

    /**
     * Handles incoming messages from clients.
     */
    public final class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes 3 and 4 carry the item id in arg1.
            switch (msg.what) {
                case 1:
                    synchronized (clients) {
                        clients.add(msg.replyTo);
                    }
                    break;
                case 2:
                    synchronized (clients) {
                        clients.remove(msg.replyTo);
                    }
                    break;
                case 3:
                    // The force flag is false here, since DEFAULT_VALUE is 0.
                    startDownloading(DownloadRequest.forItem(msg.arg1), DEFAULT_VALUE != 0);
                    break;
                case 4:
                    stopDownloading(DownloadRequest.forItem(msg.arg1));
                    break;
                default:
                    // Unknown codes fall through to Handler's default handling.
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate() {
        Timber.Forest logger = Timber.Forest;
        logger.tag("DownloadService");
        logger.d("onCreate");

        downloader = new DownloadManager();

        disposables = new CompositeDisposable();
        // Library change events are delivered on the main thread.
        disposables.add(
                EventBus.listen(MyLibraryCatalog.LibraryChangedEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultConsumer(this, DEFAULT_VALUE), ErrorHandler.LOGGER)
        );

        disposables.add(
                EventBus.listen(ItemHolder.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerDispatcher(this, 1), ErrorLogger.INSTANCE)
        );

        // Connectivity changes go to ProfileCallbacks, which is bound to this service.
        disposables.add(NetworkUtils.observeConnectivity(new ProfileCallbacks(this, 4)));
        connectivityListener = new DownloadServiceCallback(this);
        FileStorage.listeners.add(connectivityListener);
        // Applies the current network state once at creation, so existing items start or pause
        // without waiting for a change event.
        resumeDownloads(NetworkUtils.notifyIfStateChanged());
    }

    public static boolean canDownloadOnCurrentNetwork() {
        // True when Wi-Fi-only downloading is off, or when it is on and the device is on Wi-Fi.
        return !AppComponent2.get().getUserSettings().isWifiOnlyDownload() || NetworkUtils.isOnWifi();
    }

    /**
     * Queues the work on TaskQueue and returns at once. A request for all items walks a sorted
     * copy of the catalog, while a request for one item submits that item to the downloader.
     */
    public final void startDownloading(final DownloadRequest request, final boolean force) {
        TaskQueue.instance.enqueue(new TaskQueue.DownloadTask() {
            @Override
            public void run() {
                Timber.Forest logger = Timber.Forest;
                logger.tag("DownloadService");
                logger.d("startDownloading " + (request.allItems ? "All items" : request.itemId));
                if (request.allItems) {
                    List<MyLibraryItem> items = AppComponent2.get().getMyLibraryCatalog().copyItems();
                    // Items are visited in IssueComparator order, and the list is a copy, so
                    // sorting does not reorder the catalog.
                    Collections.sort(items, new IssueComparator());
                    for (MyLibraryItem item : items) {
                        // Book items qualify only once they have a licence; every other item type
                        // qualifies.
                        boolean directDownloadingCondition = item instanceof MyLibraryBookItem ? ((MyLibraryBookItem) item).license != null : true;
                        if (item != null && !item.isOpenable() && directDownloadingCondition) {
                            // Items already processing proceed even on a network that is not
                            // allowed. A requested item is cancelled, and any other item is
                            // requested with the caller's force flag.
                            if (canDownloadOnCurrentNetwork() || item.isProcessing) {
                                if (item.isDownloadRequested())
                                    item.cancelDownload();
                                else
                                    item.requestDownload(force);
                            } else {
                                // Non-processing items on a network that is not allowed get
                                // startDownload instead.
                                item.startDownload();
                            }
                        }
                    }
                } else {
                    MyLibraryItem item = AppComponent2.get().getMyLibraryCatalog().findById(request.itemId);
                    if (item != null) {
                        if (canDownloadOnCurrentNetwork() || item.isProcessing) {
                            // The progress listener is attached before submission so the
                            // downloader's progress reaches DownloadCallback.
                            item.setProgressListener(new DownloadCallback(DownloadService.this, item));
                            // Submits when the item has no cacheRoot or its issue directory
                            // exists. Otherwise it queues a stop for the item and calls
                            // startDownload.
                            if (item.cacheRoot == null || item.getIssueDir(true).exists()) {
                                DownloadService.this.downloader.submit(item);
                            } else {
                                DownloadService.this.stopDownloading(DownloadRequest.forItem(item.getDownloadId()));
                                item.startDownload();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts all items with force=true only when the network flag is true and storage is usable,
     * meaning internal storage is allowed or external storage is mounted and writable. In every
     * other case it stops all items.
     */
    public final void resumeDownloads(boolean isNetworkAvailable) {
        if (isNetworkAvailable &&
                (AppComponent2.get().getUserSettings().isInternalStorageAllowed() ||
                        (FileStorage.mounted && FileStorage.writable))) {
            startDownloading(DownloadRequest.allItemsRequest(), true);
        } else {
            stopDownloading(DownloadRequest.allItemsRequest());
        }
    }

    /**
     * Queued like startDownloading. Once either branch finishes, the download notification is
     * refreshed.
     */
    public final void stopDownloading(final DownloadRequest request) {
        TaskQueue.instance.enqueue(new TaskQueue.DownloadTask() {
            @Override
            public void run() {
                if (request.allItems) {
                    List<MyLibraryItem> items = AppComponent2.get().getMyLibraryCatalog().copyItems();
                    for (MyLibraryItem item : items) {
                        if (isItemDownloadable(DownloadService.this, item)) {
                            // Downloadable items that are already processing are left as they are.
                            if (!item.isProcessing) {
                                item.startDownload();
                            }
                        } else {
                            item.pauseDownload();
                        }
                    }
                } else {
                    MyLibraryCatalog catalog = AppComponent2.get().getMyLibraryCatalog();
                    MyLibraryItem item = null;
                    // Look the item up by id while holding the catalog's read lock
                    MyLibraryCatalog.lock.readLock().lock();
                    try {
                        for (MyLibraryItem candidate : catalog.getItems()) {
                            // getDownloadId returns a Long, so its long value is compared with the
                            // request id.
                            if (candidate.getDownloadId().longValue() == request.itemId) {
                                item = candidate;
                                break;
                            }
                        }
                    } finally {
                        MyLibraryCatalog.lock.readLock().unlock();
                    }
                    if ((item != null) && isItemDownloadable(DownloadService.this, item)) {
                        item.pauseDownload();
                    }
                    // Book items are cancelled by cid and all others by the request id. When no
                    // item matches, item is null, the instanceof test fails, and cancelById is
                    // used.
                    if (item instanceof MyLibraryBookItem) {
                        DownloadService.this.downloader.cancelByCid(item.getCid());
                    } else {
                        DownloadService.this.downloader.cancelById(request.itemId);
                    }
                }
                DownloadService.this.notificationHelper.updateDownloadNotification(getBaseContext());
            }
        });
    }

    @Override
    public void onDestroy() {
        // The stop is queued before the subscriptions and storage listener are removed.
        stopDownloading(DownloadRequest.allItemsRequest());
        disposables.clear();
        FileStorage.listeners.remove(connectivityListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to the Messenger's binder, so their messages reach IncomingHandler.
        return messenger.getBinder();
    }

    /**
     * Identifies either a single item, by itemId, or all catalog items.
     */
    public static final class DownloadRequest {
        public final long itemId;
        public final boolean allItems;

        public DownloadRequest(long itemId, boolean allItems) {
            this.itemId = itemId;
            this.allItems = allItems;
        }

        public static DownloadRequest allItemsRequest() {
            // When allItems is true the id is only a placeholder: the start and stop tasks read
            // itemId only when allItems is false.
            return new DownloadRequest(Integer.MIN_VALUE, true);
        }

        public static DownloadRequest forItem(long id) {
            return new DownloadRequest(id, false);
        }
    }
}

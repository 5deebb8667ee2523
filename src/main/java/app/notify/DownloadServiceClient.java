/*
 * Client side of a Messenger link to DownloadService. start() and stop() send numbered messages
 * carrying an item id, bind() starts the bound-service connection, and IncomingHandler receives
 * the service's replies. DownloadServiceConnection sets serviceMessenger on connect and clears it
 * on disconnect. That field decides whether a command is sent at once, retried (start) or dropped
 * (stop). A reply with code 5 is matched against the views held by the callback, and each matching
 * view gets a refresh posted to the main thread.
 */
package app.notify;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.ixdarix.LibraryItemRefresher;
import app.ixdarix.ItemSnapshot;
import app.ixdarix.NewspaperOpenManager;
import app.library3.MyLibraryItem;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.Timer;
import java.util.TimerTask;

import issueviews.IssueListener;

public final class DownloadServiceClient implements DownloadController {

    public final Context context;
    /**
     * Created with the client, so IncomingHandler binds to the Looper of the constructing thread.
     * Constructing the client on a thread without a Looper throws.
     */
    public final Messenger replyMessenger = new Messenger(new IncomingHandler());
    /**
     * Receives this client while it is still being constructed; the connection only stores the
     * reference until a service callback arrives.
     */
    public final DownloadServiceConnection connection = new DownloadServiceConnection(this);
    /**
     * Null until a caller sets it; while null, code 5 replies are ignored.
     */
    public Callback callback;
    /**
     * Null means no connection yet, so commands cannot be sent.
     */
    public Messenger serviceMessenger;

    public volatile boolean isBound;

    public DownloadServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public void start(final long itemId) {
        // Read once into a local so the null check and the send use the same value even if a
        // disconnect clears the field in between.
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            bind();
            // Schedule again in 1 second
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    start(itemId);
                }
            }, 1000);
            return;
        }

        try {
            // message 3 starts the download of the item
            messenger.send(Message.obtain(null, 3, (int) itemId, 0));
        } catch (RemoteException e) {
            // A failed send is only logged, and the start request is not retried.
            Timber.e(e);
        }
    }

    @Override
    public void stop(long itemId) {
        Messenger messenger = serviceMessenger;
        // Unlike start(), a stop issued before the connection exists is dropped rather than
        // retried.
        if (messenger == null) {
            return;
        }

        try {
            // message 4 stops the download of the item
            messenger.send(Message.obtain(null, 4, (int) itemId, 0));
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    public void bind() {
        // isBound turns true only on a successful bind, so a failed bind is tried again next call.
        if (!isBound) {
            // BIND_AUTO_CREATE creates the service if it is not running. The connection's
            // onServiceConnected follows asynchronously, which is why start() retries on a timer.
            isBound = context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Receives the service's reports; NewspaperOpenManager.WeakViewCache is the one in use. */
    public interface Callback {
    }

    /**
     * Dispatches replies by msg.what; codes other than 5 fall back to the default Handler
     * handling.
     */
    public final class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message 5 reports a downloaded item
                case 5:
                    DownloadServiceClient.Callback clientListener = callback;
                    if (clientListener != null) {
                        // arg1 carries the id as an int, widened back to long to compare with
                        // itemId.
                        long downloadId = msg.arg1;
                        // Any callback other than a WeakViewCache throws ClassCastException here.
                        NewspaperOpenManager.WeakViewCache observer = (NewspaperOpenManager.WeakViewCache) clientListener;
                        // Walks every held view. Any number of entries may match, and each match
                        // posts its own refresh.
                        for (int i = 0; i < observer.views.size(); i++) {
                            NewspaperOpenManager.WeakViewCache.WeakViewHolder entry = observer.views.valueAt(i);
                            // viewRef is weak, so a collected view gives null and its entry is
                            // skipped.
                            IssueListener view = entry.viewRef.get();
                            ItemSnapshot groupItem;
                            if (view != null) {
                                groupItem = view.getMyLibraryGroupItem();
                            } else {
                                groupItem = null;
                            }
                            MyLibraryItem item;
                            if (groupItem != null && (item = groupItem.item) != null && item.itemId == downloadId) {
                                // Posted to the main Looper so the refresh runs on the main
                                // thread, whichever thread this handler uses.
                                new Handler(Looper.getMainLooper()).post(new LibraryItemRefresher(entry, downloadId));
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}

/*
 * Keeps one downloader per library item and runs them all on a shared pool of four threads.
 * submit() finds or creates the downloader and then starts it: books are keyed by cid in
 * pendingByCid, and every other item by download id in pendingById. The cancel methods look up the
 * same maps, and activeDownloads() reads both. Each map is guarded by its own monitor, so these
 * methods may be called from any thread.
 */
package app.notify;

import app.library3.MyLibraryItem;
import app.library3.MyLibraryItemDownloader;
import app.mylibrary.MyLibraryBookDownloader;
import app.mylibrary.MyLibraryBookItem;
import com.evsanor.pressreader.android.core.TaskQueue;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import library.document.LibraryDocument;
import library.document.LibraryDocumentDownloader;

public final class DownloadManager {

    /** The manager of the running download service, for the download notification. */
    public static volatile DownloadManager current;

    public DownloadManager() {
        current = this;
    }

    /**
     * Four core and four maximum threads, so at most four tasks run at once. Extra tasks wait in
     * the PriorityBlockingQueue, which hands them out by their natural ordering rather than
     * first-in first-out, so queued tasks must be Comparable.
     */
    public final TaskQueue executor = new TaskQueue("DownloadManager",
            new ThreadPoolExecutor(4, 4,
                    1, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(),
                    new DownloadThreadFactory()));

    /**
     * Keyed by the book's cid string and guarded by synchronizing on the map itself.
     */
    public final HashMap<String, MyLibraryItemDownloader> pendingByCid = new HashMap<>();
    /**
     * Keyed by getDownloadId(). Like the HashMap, this LongSparseArray is not thread-safe on its
     * own, hence the synchronized blocks.
     */
    public final LongSparseArray<MyLibraryItemDownloader> pendingById = new LongSparseArray<>();

    public void submit(MyLibraryItem item) {
        MyLibraryItemDownloader downloader;
        // The item's class picks the map: a MyLibraryBookItem goes to pendingByCid, any other item
        // to pendingById.
        if (item instanceof MyLibraryBookItem) {
            // books are tracked by cid
            synchronized (pendingByCid) {
                downloader = pendingByCid.get(item.getCid());
                if (downloader == null) {
                    // A new book gets a MyLibraryBookDownloader that shares the manager's
                    // executor.
                    downloader = new MyLibraryBookDownloader(item, executor);
                    pendingByCid.put(item.getCid(), downloader);
                } else {
                    downloader.item.pendingCallbacks.isEmpty();
                    // An existing book downloader is always handed the newer item object.
                    downloader.item = item;
                }
            }
        } else {
            // other items are tracked by download id
            synchronized (pendingById) {
                downloader = pendingById.get(item.getDownloadId());
                if (downloader == null) {
                    // LibraryDocument items get their own downloader type; every other item uses
                    // the base MyLibraryItemDownloader.
                    if (item instanceof LibraryDocument) {
                        downloader = new LibraryDocumentDownloader((LibraryDocument) item, executor);
                    } else {
                        downloader = new MyLibraryItemDownloader(item, executor);
                    }
                    pendingById.put(item.getDownloadId(), downloader);
                } else {
                    // For id-keyed items the item is swapped only while the old one has no pending
                    // callbacks; otherwise the earlier item stays in place.
                    if (downloader.item.pendingCallbacks.isEmpty()) {
                        downloader.item = item;
                    }
                }
            }
        }

        // Runs after both synchronized blocks and on every submit, whether the downloader is new
        // or reused, so no map lock is held while start() runs.
        downloader.start();
    }

    /**
     * An unknown id is ignored, and a cancelled downloader stays in the map.
     */
    public void cancelById(long issueId) {
        synchronized (pendingById) {
            MyLibraryItemDownloader downloader = pendingById.get(issueId);
            if (downloader != null) {
                downloader.cancelAll();
            }
        }
    }

    /**
     * Same as cancelById but looks up by cid; an unknown cid is ignored.
     */
    public void cancelByCid(final String cid) {
        synchronized (pendingByCid) {
            MyLibraryItemDownloader downloader = pendingByCid.get(cid);
            if (downloader != null) {
                downloader.cancelAll();
            }
        }
    }

    /**
     * The items of every tracked downloader, books first. A downloader stays tracked after its
     * download ends, so callers check each item's state.
     */
    public List<MyLibraryItem> activeDownloads() {
        // Each map is copied under its own lock in turn, so the list is not one atomic snapshot of
        // both. A book downloader added after the first loop ends is missed.
        List<MyLibraryItem> items = new ArrayList<>();
        synchronized (pendingByCid) {
            for (MyLibraryItemDownloader downloader : pendingByCid.values()) {
                items.add(downloader.item);
            }
        }
        synchronized (pendingById) {
            for (int i = 0; i < pendingById.size(); i++) {
                items.add(pendingById.valueAt(i).item);
            }
        }
        return items;
    }

    /**
     * Names threads after DownloadManager through the base factory, then drops each to minimum
     * priority so downloads yield to other work.
     */
    public static final class DownloadThreadFactory extends TaskQueue.NamedThreadFactory {

        public DownloadThreadFactory() {
            super("DownloadManager");
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread result = super.newThread(r);
            result.setPriority(Thread.MIN_PRIORITY);
            return result;
        }
    }
}

/*
 * Starts and stops one library item's download for a DQSyncWorker. onStart attaches a
 * DownloadItemListener, then either submits the item to the sync queue or pauses, cancels queued
 * entries and starts a direct download. onStop pauses, cancels queued entries, swaps in a
 * ServiceDownloadState handler and refreshes the retry policy.
 */
package app.ixnotor

import android.content.Context
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker
import app.library3.DownloadStateHandler
import app.library3.MyLibraryItem
import app.library3.ServiceDownloadState
import app.mylibrary.MyLibraryBookItem

class DownloadTask(
    val item: MyLibraryItem,
    val worker: DQSyncWorker,
    val context: Context
) : DownloadStateHandler(item){
    override fun onStart() {
        gw.a_2.a.o("getMyLibraryDownloadingViaWorker")
        gw.a_2.a.a("startDownloadingProcess")
        item.setProgressListener(DownloadItemListener(worker, context, item))

        // Already downloaded or no cache location: hand the item to the sync queue
        if (item.cacheRoot == null || item.getIssueDir(true).exists()) {
            worker.syncQueue.submit(item)
            return
        }

        if (worker.shouldSyncIssue(item)) {
            item.pauseDownload()
        }
        if (item is MyLibraryBookItem) {
            // Book items are matched in the queue by cid and other items by downloadId. This
            // removes any queued entry for the same item before the direct download starts.
            worker.syncQueue.cancelByCid(item.cid)
        } else {
            worker.syncQueue.cancelById(item.downloadId)
        }
        item.startDownload()
    }

    override fun onStop() {
        gw.a_2.a.o("getMyLibraryDownloadingViaWorker")
        gw.a_2.a.a("stopDownloadingProcess")
        if (worker.shouldSyncIssue(item)) {
            item.pauseDownload()
        }
        if (item is MyLibraryBookItem) {
            worker.syncQueue.cancelByCid(item.cid)
        } else {
            worker.syncQueue.cancelById(item.downloadId)
        }
        item.stateHandler = ServiceDownloadState(item)
        worker.retryPolicy.refresh(context)
    }
}

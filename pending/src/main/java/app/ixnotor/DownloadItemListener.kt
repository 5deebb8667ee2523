/*
 * Runs on every progress update of a library item. It refreshes the worker's retry policy, and
 * tells the policy about the item once its thumbnail is downloaded. Once the item can be opened,
 * it posts a library-changed event and reports the item available, on each later update as well.
 */
package app.ixnotor

import android.content.Context
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker
import app.library.books.AppComponent
import events.EventBus
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem

class DownloadItemListener(
    val worker: DQSyncWorker,
    val context: Context,
    val item: MyLibraryItem
) : MyLibraryItem.ProgressListener {

    override fun onProgress(progress: Int) {

        worker.retryPolicy.refresh(context)
        if (item.isThumbnailDownloaded) {
            worker.retryPolicy.notifyItem(context, item)
        }
        if (item.isOpenable) {
            EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
            AppComponent.get().downloadObserver.onItemAvailable(item)
        }
    }
}

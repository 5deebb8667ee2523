/*
 * Downloads a library book through one reusable cache job per downloader. start fills the job's
 * URL list from the item's pending callbacks, then adds the job to the shared activeTasks list or
 * removes it depending on a flag bit, and starts queued requests. When the job completes, it posts
 * a SupplementNameListener event for the item.
 */
package app.mylibrary

import events.EventBus
import app.library3.MyLibraryItem
import app.library3.MyLibraryItemDownloader
import app.reader.toolbar.SupplementNameListener
import com.evsanor.pressreader.android.core.TaskQueue
import java.io.File

class MyLibraryBookDownloader : MyLibraryItemDownloader {


    constructor(item: MyLibraryItem, threadPool: TaskQueue) : super(item, threadPool)

    private val downloadJob = DownloadJob()
    inner class DownloadJob: CacheDownloader(128,true,10,60) {
        override fun getCacheFile(): File {
            // Assumes item is a MyLibraryBookItem; any other type throws ClassCastException here.
            val it=item as MyLibraryBookItem
            return File(it.getIssueDir(true), "file")
        }
        override fun onComplete() {
            EventBus.instance.post(SupplementNameListener(item))
        }
    }

    override fun start(){
        synchronized(activeTasks) {
            // The list is cleared first so that repeated start calls do not duplicate URLs.
            downloadJob.urls.clear()
            item.pendingCallbacks.forEach {
                downloadJob.urls.add(it)
            }
            if ((itemFlags and 0x80) == 0) {
                if (!activeTasks.contains(downloadJob)) {
                    activeTasks.add(downloadJob)
                }
            } else {
                removeTask(downloadJob)
            }
            // Every queued job is started, not only this one, while the activeTasks lock is
            // still held.
            snapshotTasks().forEach {
                it.startRequest()
            }
        }

    }
}

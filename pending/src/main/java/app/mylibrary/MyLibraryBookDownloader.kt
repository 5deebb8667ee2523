package app.mylibrary

import app.events.EventBus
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
            val it=mItem as MyLibraryBookItem
            return File(it.getIssueDir(true), "file")
        }
        override fun onComplete() {
            EventBus.instance.post(SupplementNameListener(mItem))
        }
    }

    override fun start(){
        synchronized(mDownloadJobs) {
            // The URL list is rebuilt from the item's license URLs on every start, so repeated
            // starts never duplicate URLs.
            downloadJob.urls.clear()
            mItem.licenseUrls.forEach {
                downloadJob.urls.add(it)
            }
            // If bit 0x80 of itemFlags is clear, the job is queued at most once; if it is set, the
            // job is removed.
            if ((itemFlags and 0x80) == 0) {
                if (!mDownloadJobs.contains(downloadJob)) {
                    mDownloadJobs.add(downloadJob)
                }
            } else {
                removeTask(downloadJob)
            }
            // Every queued job is started, not only this one, while the mDownloadJobs lock is
            // still held.
            mDownloadJobs.forEach {
                it.startRequest()
            }
        }

    }
}

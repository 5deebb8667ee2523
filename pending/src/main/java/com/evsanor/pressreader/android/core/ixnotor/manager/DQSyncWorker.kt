/*
 * Runs as a WorkManager job that does nothing unless sync is enabled in settings. First it syncs
 * library messages for every catalog service. The shared static MyLibraryCatalog.syncing flag
 * stops a second message sync from starting while one is under way. Then the library items are
 * sorted with IssueComparator, and each item that cannot be opened yet gets a DownloadTask bound
 * to this worker before its download is requested or cancelled. Last, the worker polls once per
 * second until no item is both downloading and unopenable, so doWork holds its background thread
 * for the whole download.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ixnotor.DownloadTask
import app.di2.AppComponent2
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.ui.NetworkUtils
import app.notify.DownloadManager
import app.notify.DownloadNotifier
import app.ixdarix.IssueComparator
import java.util.Collections

class DQSyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    private val syncQueue = DownloadManager()
    private val retryPolicy = DownloadNotifier()

    override fun doWork(): Result {

        if (AppComponent2.getInstance().getSettings().isSyncEnabled()) {
            val myLib = AppComponent2.getInstance().getMyLibraryCatalog()
            // Message sync is skipped when another caller has already set this shared flag.
            if (!MyLibraryCatalog.syncing) {
                MyLibraryCatalog.syncing = true
                val serviceList = myLib.getCatalog().getServices()
                if (serviceList.isNotEmpty()) {
                    for (service in serviceList) {
                        myLib.syncMessages(service, ArrayList(), ArrayList(), true)
                    }
                }
                MyLibraryCatalog.syncing = false
            }

            val libraryItems = AppComponent2.getInstance().getMyLibraryCatalog().copyItems()

            Collections.sort(libraryItems, IssueComparator())

            for(item in libraryItems) {
                if(item == null) continue
                if(!item.isOpenable()) {
                    // An item that is already processing is toggled even when the network is not
                    // allowed. A requested download is cancelled; otherwise a download is
                    // requested.
                    if(isSyncAllowed() || item.isProcessing) {
                        item.stateHandler =
                                DownloadTask(item, this, applicationContext)
                        if(item.isDownloadRequested()) {
                            item.cancelDownload()
                        }
                        else {
                            item.requestDownload(true)
                        }
                    }
                    else if (isSyncAllowed()) {
                        item.startDownload()
                    }
                }

            }

            // Block until no item is still downloading
            var waiting = true
            // The sleep runs after every check, so even an empty list or an idle library costs one
            // second before success is returned.
            while (waiting) {
                waiting = false
                if (libraryItems.isNotEmpty()) {
                    for (item in libraryItems) {
                        if (item.isDownloading() && !item.isOpenable()) {
                            waiting = true
                            break
                        }
                    }
                }
                Thread.sleep(1000)
            }
        }

        return Result.success()
    }

    /**
     * True when Wi-Fi-only is off, or when it is on and the device is on Wi-Fi.
     */
    private fun isSyncAllowed(): Boolean {
        return (!AppComponent2.getInstance().getSettings().isWifiOnly() || NetworkUtils.isOnWifi())
    }


    private fun shouldSyncIssue(item: MyLibraryItem): Boolean {
        return (!NetworkUtils.notifyIfStateChanged() || !isSyncAllowed()) && !item.isOpenable() && item.isDownloading()
    }

}

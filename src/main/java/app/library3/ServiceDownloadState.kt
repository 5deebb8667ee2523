/*
 * Passes DownloadStateHandler's hooks to the app's download service: onStart starts it with the
 * item id and onStop stops it with downloadRequestId. Each hook logs under its own tag.
 */
package app.library3

import app.di2.AppComponent2
import timber.log.Timber

class ServiceDownloadState(item: MyLibraryItem) : DownloadStateHandler(item) {
    override fun onStart() {
        Timber.tag("MyLibraryItemDownloadingViaService")
        Timber.d("startDownloadingProcess")
        AppComponent2.get().downloadService.start(item.itemId)
    }

    override fun onStop() {
        Timber.tag("MyLibraryItemDownloadingViaService")
        Timber.d("stopDownloadingProcess")
        AppComponent2.get().downloadService.stop(item.downloadRequestId)
    }
}

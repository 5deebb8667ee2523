package app.library3

import app.di2.AppComponent2

class ServiceDownloadState(item: MyLibraryItem) : DownloadStateHandler(item) {
    override fun onStart() {
        val logger = gw.a_2.a
        logger.o("MyLibraryItemDownloadingViaService")
        logger.a("startDownloadingProcess")
        // The service is started with itemId.
        AppComponent2.get().downloadService.start(item.itemId)
    }

    override fun onStop() {
        val logger = gw.a_2.a
        logger.o("MyLibraryItemDownloadingViaService")
        logger.a("stopDownloadingProcess")
        // The service is stopped with downloadRequestId, not itemId.
        AppComponent2.get().downloadService.stop(item.downloadRequestId)
    }
}

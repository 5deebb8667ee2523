package library.document

import app.di2.AppComponent2
import app.library3.MyLibraryItemDownloader
import com.evsanor.pressreader.android.core.TaskQueue

/**
 * Downloads a document: its PDF, fetched from the current service by document id (state bit
 * 0x80), and its widget thumbnail (bit 0x4). A document needs no activation.
 */
class LibraryDocumentDownloader(document: LibraryDocument, queue: TaskQueue) : MyLibraryItemDownloader(document, queue) {

    override fun start() {
        val document = item as LibraryDocument
        synchronized(activeTasks) {
            if (statsCache.urls.isEmpty()) {
                val service = AppComponent2.get().serviceManager.getCurrentService()
                statsCache.urls.add(service.getBaseUrl().trimEnd('/') + "/v1/documents/" + document.document.id + "/pdf")
            }
            // The PDF task is queued once while its bit is clear and dropped once it is set.
            if ((itemFlags and 0x80) == 0) {
                if (!activeTasks.contains(statsCache)) {
                    activeTasks.add(statsCache)
                }
            } else {
                removeTask(statsCache)
            }
            for (task in snapshotTasks()) {
                task.startRequest()
            }
        }
        if ((itemFlags and 0x4) == 0) {
            requestWidget()
        }
    }
}

package tasks

import app.di2.AppComponent2
import sync.SyncMode

/**
 * Start-up task queued after the first sync: once that sync is done, My Library is refreshed so
 * what the sync brought shows.
 */
class SyncCompletionTask(val mode: SyncMode) : Runnable {
    override fun run() {
        AppComponent2.get().syncManager.whenDone {
            AppComponent2.get().myLibraryCatalog.refresh(false)
        }
    }
}

package sync

import app.di2.AppComponent2

/** Start-up task: a sync of the user's data in the given mode. */
class SyncTask(val mode: SyncMode) : Runnable {
    override fun run() {
        AppComponent2.get().syncManager.sync(mode)
    }
}

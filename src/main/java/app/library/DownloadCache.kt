package app.library

import app.di2.AppComponent2
import app.ixdarix.NewspaperOpenManager
import java.util.Date

/**
 * The download side of an issue screen: the open manager that talks to the download service while
 * the screen is attached, and the question whether an issue is queued for download.
 */
class DownloadCache {

    /** Null until a manager is attached. */
    var openManager: NewspaperOpenManager? = null
        private set

    /** Attaches a manager; the one attached before is released. */
    fun setManager(manager: NewspaperOpenManager?) {
        val previous = openManager
        openManager = manager
        if (previous != null && previous !== manager) {
            previous.release()
        }
    }

    /** True when the library holds the issue with a download requested or pending. */
    fun contains(cid: String?, date: Date?): Boolean {
        if (cid == null || date == null) return false
        val item = AppComponent2.get().myLibraryCatalog.findByCidAndDate(cid, date) ?: return false
        return item.isDownloadPending
    }
}

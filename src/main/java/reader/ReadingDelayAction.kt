package reader

import app.library.db.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.NewspaperView

/**
 * Runs once a page has been on screen for the reading delay: the issue counts as read.
 */
class ReadingDelayAction(private val view: NewspaperView) : Runnable {
    override fun run() {
        val issue = view.issue ?: return
        if (view.isFinishing || issue.isRead) return
        issue.isRead = true
        MyLibraryItemDbAdapter.update2(issue)
    }
}

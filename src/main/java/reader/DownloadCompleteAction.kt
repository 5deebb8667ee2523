package reader

import com.evsanor.pressreader.android.NewspaperView

/**
 * The download state of the reader's issue changed while the issue was not ready (kind 0): once
 * it is openable the layout is loaded again with the new files; until then only the progress is
 * shown.
 */
class DownloadCompleteAction(private val view: NewspaperView, private val kind: Int) : Runnable {
    override fun run() {
        if (view.isFinishing) return
        val issue = view.issue ?: return
        if (issue.isOpenable) {
            view.loadLayout(true)
        }
        view.updateProgress()
    }
}

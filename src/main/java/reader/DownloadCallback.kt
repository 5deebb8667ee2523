package reader

import com.evsanor.pressreader.android.NewspaperView

/**
 * Starts downloading the reader's issue (run after the mobile-data warning, if one is shown).
 */
class DownloadCallback(private val view: NewspaperView) : Runnable {
    override fun run() {
        val issue = view.issue ?: return
        if (!issue.isOpenable) {
            issue.startDownload()
        }
        view.updateProgress()
    }
}

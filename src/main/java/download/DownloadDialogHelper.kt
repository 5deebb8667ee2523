package download

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.analytics.AnalyticsTracker2
import com.evsanor.globe2go.android.R
import menu.NewspaperMenu

/**
 * Offers to download an issue when reading on needs it (for example to read its articles in
 * another language): downloading goes to [Callback.onDownloadNewspaper], and the dialog closing
 * either way to [Callback.onDismiss].
 */
class DownloadDialogHelper {

    /** The issue (and publication) the offer is about. */
    class Options(@JvmField val issueItem: NewspaperMenu.Item?, @JvmField val publicationItem: NewspaperMenu.Item?)

    interface Callback {
        fun onDismiss()
        fun onDownloadNewspaper()
    }

    fun showDownloadDialog(context: Context, options: Options, source: AnalyticsTracker2.FlowSource, callback: Callback) {
        val title = options.publicationItem?.title ?: options.issueItem?.title
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(R.string.download_issue_to_translate)
            .setPositiveButton(R.string.btn_download) { _, _ -> callback.onDownloadNewspaper() }
            .setNegativeButton(R.string.btn_cancel, null)
            .setOnDismissListener { callback.onDismiss() }
            .show()
    }
}

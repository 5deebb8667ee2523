/*
 * Maps a view click, by kind, to opening settings on a HostFragment, ArticleDetailsView's static
 * click handling, or a download on a ReaderFragment for any other kind.
 */
package account

import android.view.View
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ReaderFragment

class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).onAction(HostAction.LaunchSettings)
            1 -> ArticleDetailsView.handleClick(target as ArticleDetailsView)
            else -> {
                val fragment = target as ReaderFragment
                // A null downloadProgress compares unequal to Disabled, so the download still
                // starts, and only an explicit Disabled state blocks it.
                if (fragment.downloadProgress?.state != NewspaperDownloadProgress.State.Disabled) {
                    fragment.download(2)
                }
            }
        }

    }
}

package account

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.homefeed.HomeFeedAdapter
import app.layout.LayoutFragment
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.ui.ReaderFragment
import wh.LaunchActivity

/**
 * Any kind above 5 treats target as a SwitchCompat and passes the click on to it.
 */
class ViewClickListener2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).activity?.onBackPressed()
            1 -> {
                val activity = target as LaunchActivity
                val listener = activity.flowListener
                // With no flowListener set, the click does nothing.
                if (listener != null) {
                    listener.showArticle(activity.articleModel().article)
                }
            }
            2 -> (target as LayoutFragment).listener?.onSecondaryAction()
            3 -> (target as ArticleDetailsView).onMenuClick()
            4 -> (target as HomeFeedAdapter).retry()
            5 -> {
                val fragment = target as ReaderFragment
                // The click is tracked before the download starts.
                fragment.analyticsService.trackDownloadClick()
                fragment.download(2, false, false)
            }
            else -> (target as SwitchCompat).performClick()
        }

    }
}

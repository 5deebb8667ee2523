package account

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.homefeed.HomeFeedAdapter
import app.layout.LayoutFragment
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * Any kind above 5 treats target as a SwitchCompat and passes the click on to it. (Kinds 1 and 5,
 * which showed an article from a flow listener and started a download from an article screen,
 * are gone: no version of the app has those screens, and nothing created them.)
 */
class ViewClickListener2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).activity?.onBackPressed()
            2 -> (target as LayoutFragment).listener?.onSecondaryAction()
            3 -> (target as ArticleDetailsView).onMenuClick()
            4 -> (target as HomeFeedAdapter).retry()
            // The dropped kinds do nothing rather than fall through to the switch.
            1, 5 -> {}
            else -> (target as SwitchCompat).performClick()
        }

    }
}

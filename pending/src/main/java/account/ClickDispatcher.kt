/*
 * Maps a view click to one of six actions on target, picked by kind: going back, finishing an
 * activity, restarting Main, a layout primary action, an article back click, or selecting a reader
 * tag.
 */
package account

import android.content.Intent
import android.view.View
import app.layout.LayoutFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.ui.ReaderAction
import com.evsanor.pressreader.android.ReaderFragment
import wh.LaunchActivity
import kotlin.system.exitProcess

/**
 * Any kind above 4 casts target to ReaderFragment, and a kind that doesn't match target's type
 * throws ClassCastException on click.
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).activity?.onBackPressed()
            1 -> (target as LaunchActivity).finish()
            2 -> {
                // Restarts the app in a new task and kills the current process.
                val main = target as Main
                main.finish()
                val intent = Intent(main, Main::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                main.startActivity(intent)
                exitProcess(0)
            }
            3 -> (target as LayoutFragment).listener?.onPrimaryAction()
            4 -> (target as ArticleDetailsView).onBackClick()
            else -> {
                val fragment = target as ReaderFragment
                val tag = fragment.tagView?.tag as? String
                // A missing tag view or a tag that isn't a String still sends TagSelected, with an
                // empty string.
                fragment.handleAction(ReaderAction.TagSelected(tag ?: ""))
            }
        }

    }
}

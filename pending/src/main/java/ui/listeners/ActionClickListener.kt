/*
 * Handles clicks for several views, picking the action by kind and casting target to match:
 * expanding the email promo block, deactivating a library view model, forwarding a header click,
 * or selecting all article text.
 */
package ui.listeners

import android.animation.ObjectAnimator
import android.text.Selection
import android.text.Spannable
import android.view.View
import app.calendar.MyLibraryViewModel
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView

class ActionClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0-> {
                val view = target as CreateAccountView
                // Toggle the email promo section and turn the arrow to match.
                val expand = view.emailPromoContainer.visibility == View.GONE
                view.emailPromoContainer.visibility = if (expand) View.VISIBLE else View.GONE
                // Rotation runs from 0 to 180 degrees on expand and back from 180 to 0 on
                // collapse, over 200 ms.
                ObjectAnimator.ofFloat(view.arrow, "rotation", if (expand) 0f else 180f, if (expand) 180f else 0f)
                        .setDuration(200L).start()
            }
            1-> (target as MyLibraryViewModel).setActive(false)
            // Does nothing when the header has no listener.
            2-> (target as PublicationsHeaderView).listener?.onHeaderClick()
            else-> {
                // The text must be a Spannable, else the cast throws; select-all runs before the
                // long click so its handler sees the whole text selected.
                val view = target as CopyArticleView?
                Selection.selectAll(view!!.textView.text as Spannable)
                view!!.textView.performLongClick()
            }
        }
    }
}

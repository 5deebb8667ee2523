/*
 * Closes or cancels a screen element on click, choosing the action by the kind given at
 * construction and casting the untyped ctx to the type that kind expects. Kinds 0, 2 and 3 finish
 * their owner, 1 closes a user-info view, 4 runs a comment thread's pending action and any other
 * number dismisses a purchase popup.
 */
package app.ui.listeners

import android.view.View
import app.view.BookPurchasePopup
import app.collections.CollectionsFragment
import app.settings.SettingsActivity
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView

/**
 * A kind paired with a ctx of another type fails with ClassCastException, and only when clicked.
 */
class DismissClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = ctx as RefreshListener
                with(RefreshListener) {
                    activity.finish()
                }
            }
            1 -> {
                val v = ctx as BaseUserInfoView
                v.closeable.close()
            }
            2 -> {
                val a = ctx as SettingsActivity
                with(SettingsActivity) {
                    a.finish()
                }
            }
            3 -> {
                val f = ctx as CollectionsFragment
                with(CollectionsFragment) {
                    f.finish()
                }
            }
            4 -> {
                val view = ctx as CommentsThreadView
                // The pending action runs directly only when isPosted says it is not already
                // posted.
                if (!view.isPosted(view.pendingAction)) {
                    view.pendingAction.run()
                }
            }
            else -> {
                val popup = ctx as BookPurchasePopup
                with(BookPurchasePopup) {
                    popup.dismiss()
                }
            }
        }
    }
}

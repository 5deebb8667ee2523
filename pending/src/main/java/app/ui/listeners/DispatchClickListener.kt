/*
 * Handles clicks for several screens, selecting the action by kind and casting ctx to the type
 * that kind needs. Kind 0 hides the keyboard and then finishes, 1 cancels through a page holder's
 * optional listener, 2 refreshes a library view model, 3 runs a comment thread's pending action
 * and any other kind posts a message to a home section's handler.
 */
package app.ui.listeners

import android.view.View
import app.home.HomeSectionHolder
import app.calendar.MyLibraryViewModel
import app.pages.PageHolder
import app.utils.hideKeyboard
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView

class DispatchClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = ctx as RefreshListener
                with(RefreshListener) {
                    v.hideKeyboard()
                    activity.finish()
                }
            }
            1 -> {
                val holder = ctx as PageHolder
                holder.listener?.onCancel()
            }
            2 -> {
                val vm = ctx as MyLibraryViewModel
                vm.refresh(false)
            }
            3 -> {
                val thread = ctx as RawCommentsThreadView
                if (!thread.isPosted(thread.pendingAction)) {
                    thread.pendingAction.run()
                }
            }
            else -> {
                val parent = (ctx as HomeSectionHolder.Inner).outer
                // With selectedIndex at -1 nothing is sent; otherwise the handler receives what
                // 100000, arg1 -1 and arg2 0, and handles it later on its own looper.
                if (parent.state.selectedIndex != -1) {
                    parent.handler.sendMessage(parent.handler.obtainMessage(100000, -1, 0))
                }
            }
        }
    }
}

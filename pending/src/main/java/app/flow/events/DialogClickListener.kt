/*
 * Runs one click against a target whose type depends on kind. Kind 0 navigates home from a
 * FlowFragment's router fragment, and 1 logs a Books card Proceed event before telling the card's
 * listener. Any other value confirms an ActionDialog and then dismisses it.
 */
package app.flow.events

import analytics.AnalyticsTracker
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.library.books.AppComponent
import dialogs.ActionDialog
import localstore.BooksCard

class DialogClickListener(val target: Any, val kind:Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> AppComponent.get().navigationController.navigateHome((target as FlowFragment).getRouterFragment(), false)
            1 -> (target as BooksCard).let {
                it.analytics.trackCardAction(
                    AnalyticsTracker.CardType.Books,
                    AnalyticsTracker.CardAction.Proceed,
                    AnalyticsTracker.CardSource.Publications
                )
                // Tracking runs first, so the event is logged even when no listener is set.
                it.listener?.onProceed()
            }
            else -> (target as ActionDialog).let {
                it.listener?.onConfirm()
                it.dismiss()
            }
        }
    }
}

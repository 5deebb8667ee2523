/*
 * Dispatches a click by kind: kind 0 sends a primary click to the scheduler, kind 1 goes to the
 * fragment's toolbar handler, and any other kind handles a navigation bar button.
 */
package account

import android.view.View
import app.reading.ui.RalraRoFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import events.EventBus
import messages.NavigationClickEvent
import navigation.NavigationBar
import app.di2.AppComponent2

// Shared click listener; kind selects which owner type and action are used.
class DispatchingClickListener(val owner: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (owner as MainScheduler).handleAction(CountryListener.PrimaryClick)
            1 -> (owner as RalraRoFragment).onToolbarButtonClick()
            else -> {
                val button = owner as NavigationBarButton
                // A disabled button, one with no listener or one with no item does nothing: no
                // analytics, no callback, no event.
                if (button.clickListener != null && button.isEnabled) {
                    val item = button.item
                    if (item != null) {
                        // The "more" item is not tracked.
                        if (item != NavigationBar.Item.MORE) {
                            val labelProvider = button.labelProvider
                            // A click is tracked only when a label provider exists and returns a
                            // non-null label for the item.
                            if (labelProvider != null) {
                                val label = labelProvider.getLabel(item)
                                if (label != null) {
                                    AppComponent2.get().analytics.trackClick(label)
                                }
                            }
                        }
                        // The button's own listener runs before the navigation event is posted on
                        // the bus.
                        button.clickListener?.onClick(view)
                        EventBus.post(NavigationClickEvent(item))
                    }
                }
            }
        }
    }
}

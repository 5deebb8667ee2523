/*
 * Runs one deferred action on a view chosen by kind: kind 0 casts the view to Carousel and starts
 * a transition on it; any other kind casts it to CalendarView and refreshes it.
 */
package app.ui.actions

import android.view.View
import androidx.constraintlayout.helper.widget.Carousel
import com.evsanor.pressreader.android.view.CalendarView

class DeferredViewAction(
    val view: View,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            KIND_CAROUSEL -> {
                val carousel = view as Carousel
                carousel.r.setTransitionDuration(carousel.E);
                // Chooses w when D is below q, otherwise x.
                if (carousel.D < carousel.q) {
                    carousel.r.J(carousel.w, carousel.E);
                } else {
                    carousel.r.J(carousel.x, carousel.E);
                }
            }
            else -> {
                val calendar = view as CalendarView
                calendar.refresh()
            }
        }
    }

    companion object {
        const val KIND_CAROUSEL = 0
    }
}

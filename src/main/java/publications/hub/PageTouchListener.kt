/*
 * When a touch ends on the view, opens the publications list with the default filter, using the
 * hosting navigation activity's current router.
 */
package publications.hub

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.navigation.NavigationActivity

class PageTouchListener(val owner: PublicationsHubFragment) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            owner.pageController.openPublications((owner.activity as NavigationActivity).currentRouter(), false, NewspaperFilters.defaultFilter(), false)
        }
        // Consuming every event, including the down event, keeps the rest of the gesture coming so
        // that ACTION_UP arrives.
        return true
    }
}

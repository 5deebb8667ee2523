/*
 * Sets the bottom padding of the publications_sections list from the bottom inset scaled by
 * display density; the top inset is not used.
 */
package publications.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils
import com.evsanor.globe2go.android.R

class RecyclerPaddingUpdater(
    private val root: View
) : (Int, Int) -> Unit {
    override fun invoke(topInset: Int, bottomInset: Int) {
        root.findViewById<RecyclerView>(R.id.publications_sections)?.apply {
            // The bottom value is multiplied by DisplayUtils.density and truncated, so 10 at a
            // density of 2.5 gives 25.
            setPadding(
                /* left = */ paddingStart,
                /* top = */ paddingTop,
                /* right = */ paddingEnd,
                /* bottom = */ (bottomInset * DisplayUtils.density).toInt()
            )
        }
    }
}

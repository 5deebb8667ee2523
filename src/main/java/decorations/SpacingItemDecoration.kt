package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space above list items. With viewClasses set, only items whose view is one of those
 * classes get it; the first item never does.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    var viewClasses: List<Class<*>> = emptyList()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) return
        if (viewClasses.isEmpty() || viewClasses.any { it.isInstance(view) }) {
            outRect.top = spacing
        }
    }
}

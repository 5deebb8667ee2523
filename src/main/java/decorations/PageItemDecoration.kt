package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils

/**
 * Spaces the page thumbnails of a horizontal strip: facing pages (a spread) sit together and a
 * gap separates one spread from the next. In a reversed (right-to-left) strip the gap is on the
 * other side.
 */
class PageItemDecoration(private val reversed: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val gap = (8 * DisplayUtils.density).toInt()
        // Page 1 stands alone; after it pages pair up as 2-3, 4-5... so odd positions open a spread.
        val opensSpread = position == 0 || position % 2 == 1
        if (opensSpread && position > 0) {
            if (reversed) outRect.right = gap else outRect.left = gap
        }
    }
}

/*
 * RecyclerView helpers that count the adapter items from the last visible child onward, compute a
 * 0 to 1 fraction of how far the first item has scrolled under the top padding, and clear all item
 * decorations.
 */
package app.util

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

fun RecyclerView.getRemainingItemCount(): Int {
    // Stays -1 when no children are laid out or no adapter is set.
    var result = -1

    val adapter = adapter
    val count = childCount

    if (count > 0) {
        val lastView = getChildAt(childCount - 1)
        val lastPosition = getChildAdapterPosition(lastView)

        if (adapter != null) {
            // Example: itemCount 50 and position 47 gives 3.
            result = adapter.itemCount - lastPosition
        }
    }
    return result
}


fun RecyclerView.getScrollFraction(maxToExpand: Int): Float {
    var topOffset = 0

    val count = childCount
    if (count > 0) {
        val firstChild = getChildAt(0)
        val itemPosition = getChildAdapterPosition(firstChild)
        val layoutManager = layoutManager

        // A first child other than position 0, or a missing layout manager, counts as fully
        // scrolled.
        topOffset = when {
            itemPosition != 0 || layoutManager == null -> 1
            else -> layoutManager.getDecoratedTop(firstChild) - paddingTop
        }
    }

    return when {
        topOffset == 0 -> 0f
        // Example: with maxToExpand 200 and an offset of -50, this gives 50 / 200 = 0.25; offsets
        // beyond -200 cap at 1.
        topOffset < 0 -> min(maxToExpand.toFloat(), -topOffset.toFloat()) / maxToExpand
        else -> 1f
    }
}


fun RecyclerView.removeItemDecorations() {
    // Removing index 0 repeatedly avoids skipping entries as the indices shift.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

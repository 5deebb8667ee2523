/*
 * Ignores the root view it receives and adjusts only the given RecyclerView. It replaces the
 * list's top padding and adds a spacing decoration that applies only to PublicationsHeaderView
 * items.
 */
package publications.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import decorations.SpacingItemDecoration

class HeaderInsetsApplier(
    private val recyclerView: RecyclerView,
    private val topPadding: Int,
    private val spacing: Int
) : (View) -> Unit {
    override fun invoke(root: View) {
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            topPadding,
            recyclerView.paddingRight,
            recyclerView.paddingBottom
        )
        // Every call adds a new decoration instance on top of any added earlier.
        recyclerView.addItemDecoration(
            SpacingItemDecoration(spacing).apply {
                viewClasses = arrayListOf<Class<*>>(PublicationsHeaderView::class.java)
            }
        )
    }
}

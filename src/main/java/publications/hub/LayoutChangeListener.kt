package publications.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * When the sections list changes width (rotation, split screen), its rows are bound again so
 * their thumbnails take the new size.
 */
class LayoutChangeListener(
    private val fragment: PublicationsHubFragment,
    private val list: RecyclerView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (right - left == oldRight - oldLeft) return
        // Rebinding inside a layout pass is not allowed, so it waits for the next frame.
        list.post {
            if (fragment.sectionsList === list) {
                list.adapter?.notifyDataSetChanged()
            }
        }
    }
}

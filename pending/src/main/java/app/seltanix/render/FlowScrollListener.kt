/*
 * Sets parallax offsets on visible ParallaxViewHolder rows while the list scrolls toward later
 * items: each gets its view's top minus three quarters of the RecyclerView height, clamped at
 * zero.
 */
package app.seltanix.render

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ralraro.ui.ParallaxViewHolder
import com.evsanor.pressreader.android.reading.seltanix.views.adapters.FlowAdapter
import kotlin.math.max

class FlowScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // Negative and zero dy return at once, so scrolling back leaves the offsets as they were.
        if (dy <= 0) return

        // These casts throw ClassCastException unless the manager is a LinearLayoutManager and the
        // adapter a FlowAdapter.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as FlowAdapter

        var firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (lastVisible == RecyclerView.NO_POSITION) return

        // For example, a height of 1000 gives a delta of 750, so a row with top 900 gets 150 and
        // one with top 600 gets 0.
        val delta = (recyclerView.height * 3) / 4

        while (firstVisible <= lastVisible && firstVisible < adapter.itemCount) {

            val viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisible)

            if (viewHolder is ParallaxViewHolder) {
                layoutManager.findViewByPosition(firstVisible)?.let {
                    val parallax = max(0, it.top - delta)
                    viewHolder.updateParallax(parallax)
                }
            }

            firstVisible++
        }

    }
}

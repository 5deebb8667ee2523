/*
 * Handles callbacks on target. Choosing an option reloads a FlowFragment and dismisses its options
 * popup. d writes one of two lists into a FeedLoader.Result's data items and returns that same
 * result object.
 */
package app.flow.events

import com.evsanor.pressreader.android.flow.base.FlowFragment
import feed.FeedLoader
import menu.MenuItem
import ranking.Rank

class ResultCallback(val target: Any) : MenuItem.OnSelectedListener, Rank.OnSelectedListener, xp.c_2<Any, Any, Any> {
    override fun onOptionSelected(option: Int) {
        (target as FlowFragment).let { f ->
            f.reload()
            f.getOptionsPopup().dismiss()
        }
    }

    override fun d(t1: Any, t2: Any): Any {
        return (target as FeedLoader.Result).also { counts ->
            val topCount = t1 as List<Any?>?
            val fullCount = t2 as List<Any?>?
            // Falls back to the second list when the first one is null or empty
            counts.data.items = topCount.takeIf { !it.isNullOrEmpty() } ?: fullCount
        }
    }
}

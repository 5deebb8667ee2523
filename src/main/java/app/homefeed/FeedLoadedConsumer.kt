package app.homefeed

import dn.LoadingBlock
import dn.ViewFlowBlock
import io.reactivex.functions.Consumer

/**
 * Puts a loaded page on screen. A refresh replaces the rows that were kept during the reload;
 * otherwise the page replaces the loading row at the end of the list.
 */
class FeedLoadedConsumer(private val adapter: HomeFeedAdapter, private val refresh: Boolean) : Consumer<List<ViewFlowBlock>> {
    override fun accept(blocks: List<ViewFlowBlock>) {
        if (refresh) {
            adapter.items.clear()
            adapter.items.addAll(blocks)
            adapter.loading = false
            adapter.notifyDataSetChanged()
        } else {
            adapter.dismissLoadingItem()
            adapter.loading = false
            // The full-screen row of the first page goes as soon as the page is there.
            if (adapter.items.isNotEmpty() && adapter.items.last is LoadingBlock) {
                adapter.items.removeLast()
                adapter.notifyItemRemoved(adapter.items.size)
            }
            val start = adapter.items.size
            adapter.items.addAll(blocks)
            adapter.notifyItemRangeInserted(start, blocks.size)
        }
        // onLoadStart runs once the page is in (it may look at the rows, or reload them), and is
        // cleared before it runs, so each assigned callback fires at most once.
        val onLoadStart = adapter.onLoadStart
        if (onLoadStart != null) {
            adapter.onLoadStart = null
            onLoadStart.run()
        }
        adapter.addEndItem()
        adapter.onLoadEnd?.run()
    }
}

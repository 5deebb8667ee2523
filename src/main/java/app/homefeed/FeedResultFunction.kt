package app.homefeed

import dn.ViewFlowBlock
import io.reactivex.functions.Function

/**
 * Last stage of a loaded page: gives the new blocks their spans and tile types.
 */
class FeedResultFunction(private val adapter: HomeFeedAdapter) : Function<List<ViewFlowBlock>, List<ViewFlowBlock>> {
    override fun apply(blocks: List<ViewFlowBlock>): List<ViewFlowBlock> {
        return adapter.applyItemStyles(blocks)
    }
}

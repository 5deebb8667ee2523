package app.homefeed

import app.feed.items.ArticleItem
import dn.ViewFlowBlock
import io.reactivex.functions.Function

/**
 * First stage of a loaded page: turns the page's items into list blocks.
 */
class FeedStageFunction(private val adapter: HomeFeedAdapter) : Function<List<ArticleItem>, List<ViewFlowBlock>> {
    override fun apply(items: List<ArticleItem>): List<ViewFlowBlock> {
        return adapter.buildItems(items, null, null)
    }
}

/*
 * Inserts the given blocks at the front of the owner's items, keeping their order, hands them to
 * prefetchDetails, and returns them unchanged.
 */
package app.feed

import app.feed.items.ArticleItem

class FlowBlockAppender(private val owner: FeedSource) : Function1<List<ArticleItem>, List<ArticleItem>> {

    override fun invoke(flowBlocks: List<ArticleItem>): List<ArticleItem> {
        owner.items.addAll(0, flowBlocks)
        owner.prefetchDetails(flowBlocks)
        return flowBlocks
    }
}

/*
 * Matches a one-slot layout block when the first article card, after non-card items are skipped,
 * has an image and a score of at least 3.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class SingleTallImageAltRule : CountryListener {
    /**
     * Same condition as SingleTallImageRule; only the type, 208, differs.
     */
    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            // The size check runs first, so an empty card list returns false instead of throwing
            // on this[0].
            return size >= 1 && this[0].article.image != null && this[0].article.score >= 3
        }
    }

    override fun itemsCount() = 1

    override val type: Int
        get() = 208
}

/*
 * Matches when the first two article cards, counted after non-card items are dropped, both have an
 * image; the rule then claims two items.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class PairLeadingImagesRule : CountryListener {

    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            return size >= 2 && this[0].article.image != null && this[1].article.image != null
        }
    }

    override fun itemsCount() = 2

    override val type: Int
        get() = 201
}

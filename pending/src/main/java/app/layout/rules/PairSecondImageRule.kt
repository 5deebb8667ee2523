/*
 * Matches two or more article cards where only the second needs an image; the first card may lack
 * one. Claims two items.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class PairSecondImageRule : CountryListener {

    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run { return size >= 2 && this[1].article.image != null }
    }

    override fun itemsCount() = 2

    override val type: Int
        get() = 209
}

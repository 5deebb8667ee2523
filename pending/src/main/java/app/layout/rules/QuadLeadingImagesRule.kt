/*
 * Matches four or more article cards where the cards at indices 0, 1 and 3 have images; the card
 * at index 2 is not checked. Claims four items.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class QuadLeadingImagesRule : CountryListener {

    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            return size >= 4 && this[0].article.image != null && this[1].article.image != null &&
                    this[3].article.image != null
        }
    }

    override fun itemsCount() = 4

    override val type: Int
        get() = 205
}

/*
 * Matches three or more article cards when the first has an image; the second and third may lack
 * images. Claims three items.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class TripleLeadingImageRule : CountryListener {
    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            return size >= 3 && this[0].article.image != null
        }
    }

    override fun itemsCount() = 3

    override val type: Int
        get() = 204
}

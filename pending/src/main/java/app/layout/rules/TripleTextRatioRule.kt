/*
 * Matches three cards whose second and third have images and, once their measures are summed and
 * doubled, reach the first card's measure plus its content length.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import feed.measure
import layout.CountryListener

class TripleTextRatioRule : CountryListener {

    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            return size >= 3 && this[1].article.image != null && this[2].article.image != null &&
                    2 * (measure(this[1]) + measure(this[2])) >=
                    measure(this[0]) + this[0].run { article.content()?.length ?: 0 }
        }
    }

    override fun itemsCount() = 3

    override val type: Int
        get() = 206
}

/*
 * Matches three or more article cards whose first card has enough weighted text; a null headline
 * or null content counts as zero.
 */
package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class LongTextBlockRule : CountryListener {
    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            // Headline characters count one and a half times.
            return size >= 3 && this[0].article.run {
                (headline(true)?.text?.length ?: 0) * 1.5 + (content()?.length ?: 0)
            } >= 350
        }
    }

    override fun itemsCount() = 3

    override val type: Int
        get() = 210
}

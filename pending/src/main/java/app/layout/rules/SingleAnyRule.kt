package app.layout.rules

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import layout.CountryListener

class SingleAnyRule : CountryListener {

    /**
     * Two cards are needed, as the block shows two; non-card items are filtered out first.
     */
    override fun matches(data: List<ArticleItem>): Boolean {
        data.filterIsInstance(ArticleCardModel::class.java).run {
            return size >= 2
        }
    }

    override fun itemsCount() = 2

    override val type: Int
        get() = 211
}

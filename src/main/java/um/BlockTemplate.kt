package um

import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem

/**
 * A composite grid layout: the block type it is drawn with, how many cards it holds, and which
 * of those cards need an image.
 */
open class BlockTemplate(
    val type: Int,
    private val capacity: Int,
    private val imageSlots: IntArray = IntArray(0)
) {

    fun capacity(): Int = capacity

    /**
     * True when the leading cards of [items] can fill this template: there are enough cards
     * before the first non-card item, and every image slot has an article with a photo.
     */
    open fun accepts(items: List<ArticleItem>): Boolean {
        val cards = ArrayList<ArticleCardModel>(capacity)
        for (item in items) {
            if (cards.size == capacity || item !is ArticleCardModel) break
            cards.add(item)
        }
        if (cards.size < capacity) return false
        return imageSlots.all { slot -> cards[slot].article.photo != null }
    }
}

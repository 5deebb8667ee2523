package com.evsanor.pressreader.android.reading.seltanix.blocks

import app.article.model.Article
import app.feed.items.ArticleCardModel
import dn.ViewFlowBlock

/**
 * The row of an article card in the text view of an issue.
 */
class ArticleCardView(@JvmField val card: ArticleCardModel) : ViewFlowBlock(card) {
    val article: Article
        get() = card.article
}

/*
 * Flattens flow blocks into articles: only ArticleCardModel blocks count, and each adds its own
 * article followed by its extra articles, in block order.
 */
package app.automedia

import article.Article
import flow.ArticleCardModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object FlowBlocksToArticles : Lambda<List<Article>>(1), Function1<List<Any>, List<Article>> {
    override fun invoke(flowBlocks: List<Any>) =
            flowBlocks
                    .filterIsInstance<ArticleCardModel>()
                    .fold(mutableListOf<Article>()) { acc, next ->
                        acc.addAll(mutableListOf<Article>().apply {
                            add(next.article)
                            // A null extraList adds nothing beyond the card's main article.
                            addAll(next.article.extraList ?: listOf())
                        })
                        acc
                    }
}

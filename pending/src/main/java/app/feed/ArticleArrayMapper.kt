/*
 * Turns arrays of article JSON into Article objects in input order, copying images, page count and
 * image groups onto each from the owner's article store by its long id.
 */
package app.feed

import app.article.model.Article
import app.logging.ErrorLogger
import app.article.parser.ArticleParser
import com.google.gson.JsonArray

internal class ArticleArrayMapper(private val _owner: CollectionMapper) :
        Function1<Array<Any>, List<Article>> {
    override fun invoke(args: Array<Any>): List<Article> {
        val articles = ArrayList<Article>()
        for (o in args) {
            val jArray = o as JsonArray
            for (el in jArray) {
                try {
                    var parsed = ArticleParser.parse(el.asJsonObject)
                    val article = _owner.getArticleStore().findArticle(parsed.longArticleId)

                    parsed.images = article.collectImages()
                    parsed.pageCount = article.pageCount
                    parsed.imageGroups = article.imageGroups
                    articles.add(parsed)
                } catch (e: RuntimeException) {
                    // Any RuntimeException from parsing, lookup or copying is logged, and the
                    // stored article, looked up by the element's "ArticleId" string, is added in
                    // place of the parsed one.
                    ErrorLogger.log(e)
                    articles.add(_owner.getArticleStore().findArticle(el.asJsonObject.get("ArticleId").asString))
                }
            }
        }
        return articles;
    }
}

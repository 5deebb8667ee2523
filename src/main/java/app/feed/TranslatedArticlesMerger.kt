package app.feed

import app.article.model.Article

/**
 * Joins the translated articles of all chunk requests of an issue, in chunk order. Articles the
 * server did not translate are taken from the issue as they are, so the text view stays complete.
 */
class TranslatedArticlesMerger(private val source: IssueSource) : (Array<Any>) -> List<Article> {

    override fun invoke(results: Array<Any>): List<Article> {
        val translated = LinkedHashMap<String?, Article>()
        for (result in results) {
            @Suppress("UNCHECKED_CAST")
            for (article in result as List<Article>) {
                translated[article.alternateTitle] = article
            }
        }
        return source.issue.getArticles().map { translated[it.alternateTitle] ?: it }
    }
}

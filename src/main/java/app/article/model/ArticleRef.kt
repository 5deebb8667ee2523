/*
 * Refers to an article by UUID; findArticle looks it up in the owning layout's map and yields null
 * when any link is missing.
 */
package app.article.model

import java.util.UUID

class ArticleRef(val article: Article?, val articleUid: UUID) {
    fun findArticle(): Article? {
        val rootLayout = article?.rootLayout
        return rootLayout?.articlesByUuid?.get(articleUid.toString())
    }

    var layoutRect: PageSize? = null
}

/*
 * Defers reading the issue's article list until IssueSource subscribes via Single.fromCallable.
 */
package app.feed

import app.article.model.Article
import java.util.concurrent.Callable

class IssueArticlesCallable(private val issueSource: IssueSource): Callable<List<Article>> {
    override fun call(): List<Article> {
        return issueSource.issue.getArticles()
    }

}

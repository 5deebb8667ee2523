package app.feed

import java.util.concurrent.Callable

class IssueArticlesCallable(private val issueSource: IssueSource): Callable<Any> {
    override fun call(): Any {
        // Reading issue triggers the lazy layout lookup in IssueSource, which throws when the
        // library item has no article map.
        return issueSource.issue.displayArticles
    }

}

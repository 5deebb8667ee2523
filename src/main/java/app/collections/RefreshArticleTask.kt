/*
 * An RxJava Action that, when run, rebinds the given article's row in the fragment.
 */
package app.collections

import app.article.model.Article
import io.reactivex.functions.Action

class RefreshArticleTask(
        val fragment: CollectionFragment,
        val article: Article
) : Action {

    override fun run() {
        fragment.refreshArticle(article)
    }
}

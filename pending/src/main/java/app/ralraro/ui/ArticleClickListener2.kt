/*
 * Forwards any click on the view to the listener as a click on the stored article, with null as
 * the second argument.
 */
package app.ralraro.ui

import android.view.View
import app.article.model.Article
import listeners.ArticleListener

class ArticleClickListener2(
        val listener: ArticleListener,
        val article: Article
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onArticleClick(article,  null)
    }

}

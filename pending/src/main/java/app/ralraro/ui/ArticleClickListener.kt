/*
 * Forwards a tap on an article's action view to the listener's onTitleClick. It passes along the
 * model's state, the holder's action view, the article id and the details. The listener must be an
 * ArticleActionHandler and the model a TextArticleModel, because both are cast when the click
 * happens.
 */
package app.ralraro.ui

import android.view.View
import app.ralraro.listener.ArticleActionHandler
import app.ralraro.listener.ArticleListener
import app.ralraro.model.ArticleModel
import app.ralraro.model.TextArticleModel

class ArticleClickListener(
    private val listener: ArticleListener,
    private val model: ArticleModel,
    private val articleTitleViewHolder: ArticleTitleViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        (listener as ArticleActionHandler)
            .onTitleClick(
                model.state,
                articleTitleViewHolder.actionView,
                (model as TextArticleModel).articleId,
                model.details
            )
    }
}

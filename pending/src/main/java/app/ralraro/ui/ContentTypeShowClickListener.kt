/*
 * Forwards a click by asking the listener, cast to ArticleActionHandler, to show the stored
 * content state in the parent holder's description view, with both trailing arguments null.
 */
package app.ralraro.ui

import android.view.View
import listeners.ArticleActionHandler
import listeners.ArticleListener
import model.ArticleModel

class ContentTypeShowClickListener constructor(
        val listener: ArticleListener,
        val type: ArticleModel.ArticleState,
        val parentHolder: BaseArticleViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        (listener as ArticleActionHandler).showContentType(type, parentHolder.descriptionView, null, null)
    }

}

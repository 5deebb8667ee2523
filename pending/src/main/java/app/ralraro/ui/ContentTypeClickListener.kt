/*
 * Forwards a click as a content-type click for the stored state, passing the parent holder's title
 * view.
 */
package app.ralraro.ui

import android.view.View
import listeners.ArticleActionHandler
import listeners.ArticleListener
import model.ArticleModel

class ContentTypeClickListener constructor(
        val listener: ArticleListener,
        val type: ArticleModel.ArticleState,
        val parentHolder: BaseArticleViewHolder
) : View.OnClickListener {

    /**
     * The listener must also be an ArticleActionHandler; otherwise this cast throws.
     */
    override fun onClick(v: View?) {
        (listener as ArticleActionHandler).onContentTypeClick(type, parentHolder.titleView)
    }

}

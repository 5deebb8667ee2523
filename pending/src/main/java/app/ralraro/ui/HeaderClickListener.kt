/*
 * Handles a header click by passing the owning holder's current article and the comment's value,
 * if there is one, to the article listener.
 */
package app.ralraro.ui

import android.view.View
import content.Comment
import listeners.ArticleListener

class HeaderClickListener(
    private val owner: RalraRoViewHolder,
    private val listener: ArticleListener,
    private val item: Comment?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The card model and article are read at click time, so a holder rebound after this
        // listener was built reports its new article. If either is null, the click is ignored.
        val cardModel = owner.cardModel ?: return
        val article = cardModel.article ?: return
        listener.onArticleClick(article, item?.value)
    }
}

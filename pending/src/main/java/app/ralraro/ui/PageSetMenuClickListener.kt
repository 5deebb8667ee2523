/*
 * Opens the page-set menu through the listener. It pairs the page set with the holder's service in
 * a CommentContext and passes the holder's context menu view.
 */
package app.ralraro.ui

import android.view.View
import content.CommentContext
import content.PageSet
import listeners.ArticleListener

class PageSetMenuClickListener(
    private val listener: ArticleListener,
    private val pageSet: PageSet,
    private val holder: PageSetViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // holder.service is read at click time, so it reflects the holder's latest bind.
        listener.onPageSetMenu(CommentContext(pageSet, holder.service), holder.contextMenu)
    }
}

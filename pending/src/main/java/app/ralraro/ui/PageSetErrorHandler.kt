/*
 * Acts as the error callback for a page set. It logs the throwable, then rebinds the same holder
 * and page set with null for the two values after the page set and false for the flag, so the row
 * is still bound after a failure.
 */
package app.ralraro.ui

import app.ralraro.listener.ArticleListener
import app.logging.ErrorLogger
import app.seltanix.render.ArticlePreviewLayoutManager
import app.pageset.PageSetModel

class PageSetErrorHandler(
    private val holder: PageSetViewHolder,
    private val pageSet: PageSetModel,
    private val articleListener: ArticleListener,
    private val layoutManager: ArticlePreviewLayoutManager
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        ErrorLogger.log(throwable)

        holder.bindPageSet(pageSet, null, null, false, articleListener, layoutManager)
    }
}

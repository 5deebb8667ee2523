/*
 * Captures a view holder, image loader, page selector and preview data, and calls the holder's
 * showPreview with exactly those values when run.
 */
package app.ralraro.ui

import article.ArticlePreview
import images.ArticleImageLoader
import app.seltanix.render.PageSelector

class ArticlePreviewRunnable(
    private val owner: RalraRoViewHolder,
    private val item: ArticleImageLoader?,
    private val layoutManager: PageSelector,
    private val data: ArticlePreview?
) : Runnable {

    override fun run() {
        owner.showPreview(item, layoutManager, data)
    }
}

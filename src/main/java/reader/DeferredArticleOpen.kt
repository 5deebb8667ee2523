package reader

import app.article.model.Article
import com.evsanor.pressreader.android.NewspaperView

/**
 * Opens an article in the reader's flow once the page set just before is in place. With animate
 * false the reader's zoom is reset first, so the page shows whole behind the article.
 */
class DeferredArticleOpen(
    private val view: NewspaperView,
    private val animate: Boolean,
    private val article: Article?,
) : Runnable {
    override fun run() {
        if (view.isFinishing || article == null) return
        if (!animate) {
            view.renderView?.resetZoom()
        }
        view.openArticle(article)
    }
}

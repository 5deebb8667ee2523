package purchase

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * Access to the article's publication was bought: the article is loaded again, now in full.
 */
class PurchaseCompletedCallback(private val view: ArticleDetailsView) : Runnable {
    override fun run() {
        view.purchaseFlow = null
        view.loadArticle(true)
    }
}

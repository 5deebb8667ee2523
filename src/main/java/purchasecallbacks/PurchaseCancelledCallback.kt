package purchasecallbacks

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * The purchase started from the article was left: the article stays as it was.
 */
class PurchaseCancelledCallback(private val view: ArticleDetailsView) : Runnable {
    override fun run() {
        view.purchaseFlow = null
        view.refreshDetailsLayoutVisibility()
    }
}

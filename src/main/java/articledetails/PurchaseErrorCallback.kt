package articledetails

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import io.reactivex.functions.Consumer

/**
 * The purchase started from the article failed: the reader is told why.
 */
class PurchaseErrorCallback(private val view: ArticleDetailsView) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        view.purchaseFlow = null
        view.refreshDetailsLayoutVisibility()
        view.getUserNotification()
            .createMessageDialog(view.context, view.context.getString(R.string.error_dialog_title), error.message)
            .show()
    }
}

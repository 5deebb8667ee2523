package clicklisteners

import android.view.View
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * "Try again" after the access of the article's source could not be checked: it is checked
 * again. The details view passes kind 3.
 */
class RetryClickListener(private val view: ArticleDetailsView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        view.loadAuthorStatus()
        view.refreshDetailsLayoutVisibility()
    }
}

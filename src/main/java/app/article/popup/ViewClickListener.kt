/*
 * Handles a click according to kind. With 0, it treats view as an article details view and
 * argument as a related link, and opens that link's href. With any other value, it clears a search
 * view and then runs the supplied callback.
 */
package app.article.popup

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.view.SearchView
import app.article.model.RelatedLink

class ViewClickListener(
        val view: ViewGroup,
        val argument: Any,
        val kind: Int

) : View.OnClickListener {
    override fun onClick(v: View) {

        when (kind) {

            0 -> {
                val view = view as ArticleDetailsView
                val link = argument as RelatedLink

                view.pageController.openUrl(view.context, link.href)
            }
            else -> {
                val action = argument as () -> Unit
                val view = view as SearchView

                // Focus is dropped and the text is emptied before the action runs.
                view.unfocusSearch(true)
                view.searchEditText.setText("")
                action()
            }
        }
    }
}

/*
 * Runs as an Observer of ArticleStatusEvents and copies the comment count into the view's article
 * and its stats row.
 */
package articledetails

import android.view.View
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import events.ArticleStatusEvent

/**
 * Brings the comment count of the shown article up to date when it changed elsewhere.
 */
class ArticleStateObserver(private val view: ArticleDetailsView) : Observer<ArticleStatusEvent> {
    override fun onChanged(event: ArticleStatusEvent?) {
        // A null event, or one whose id differs from the article's display id, changes nothing.
        if (event == null || event.articleId != view.article.getDisplayId()) return
        view.article.commentsCount = event.commentsCount
        // A zero count, or the count feature turned off, hides only the comment counter and leaves
        // the stats container as it is.
        if (event.commentsCount > 0 && view.config.features.showCommentsCount) {
            view.stats_comments_text.text = event.commentsCount.toString()
            view.stats_comments.visibility = View.VISIBLE
            view.stats_container.visibility = View.VISIBLE
        } else {
            view.stats_comments.visibility = View.GONE
        }
    }
}

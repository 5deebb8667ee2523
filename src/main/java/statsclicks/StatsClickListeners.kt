package statsclicks

import android.view.View
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

/**
 * "More articles" under an article: the feed of its section, or of its source. The details view
 * passes kind 4.
 */
class MoreArticlesClickListener(private val view: ArticleDetailsView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val article = view.article
        view.listener?.openSection(article.homeSection ?: HomeFeedSection(article.getSource()))
    }
}

/**
 * The comment count under an article: its comments open. The details view passes kind 4.
 */
class CommentsCountClickListener(private val view: ArticleDetailsView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        view.listener?.openComments(view.article)
    }
}

package textlisteners

import android.widget.TextView
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.view.ArticleText

/**
 * Text of the article was selected: the article's menu opens (copy, share, translate...).
 */
class ArticleTextListener(private val view: ArticleDetailsView) : ArticleText.Listener {
    override fun onTextSelected(textView: TextView, text: CharSequence) {
        view.listener?.showArticleMenu(view.article)
    }
}

package observers

import androidx.lifecycle.Observer
import app.seltanix.render.ArticleTextStyler
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * The reader changed the text size: the article's texts are styled again. The details view
 * passes kind 1.
 */
class TextStyleObserver(private val view: ArticleDetailsView, private val kind: Int) : Observer<ArticleTextStyler.TextScaleChangedEvent> {
    override fun onChanged(event: ArticleTextStyler.TextScaleChangedEvent?) {
        view.applyTextStyles()
    }
}

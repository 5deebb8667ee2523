package articledetails

import app.article.model.Article
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import io.reactivex.functions.Consumer

/**
 * The full article arrived: it replaces the partial one the view shows (keeping its section and
 * category), and the text, title, pictures and buttons are laid out again. [refresh] also brings
 * the picture strip up to date when the view only showed a preview.
 */
class ArticleLoadedHandler(private val view: ArticleDetailsView, private val refresh: Boolean) : Consumer<Article> {
    override fun accept(loaded: Article) {
        val previous = view.article
        if (loaded.homeSection == null) loaded.homeSection = previous.homeSection
        if (loaded.categoryName.isNullOrEmpty()) loaded.categoryName = previous.categoryName
        if (loaded.issue == null) loaded.issue = previous.issue
        view.isLoading = false
        view.article = loaded
        view.originalArticle = loaded
        view.multiImages = ArrayList(loaded.collectImages())
        view.inlineImages = null
        view.resetTitle()
        view.initData()
        view.refreshDetailsLayoutVisibility()
        if (refresh || !view.isSeltaNixDetailsEnabled()) {
            view.imagesView.load(view.multiImages, view.currentImage, view.localIssue, view.getImageMaxWidth())
        }
        view.listener?.onContentLoaded()
    }
}

package imagehandlers

import app.article.model.Article2
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.simple.ArticleImages

/**
 * A picture of the article's image strip was tapped: the gallery opens on it.
 */
class ArticleImagesListener(private val view: ArticleDetailsView) : ArticleImages.Listener {
    override fun onImageClick(image: Article2) {
        view.showArticleGalleryWith(image)
    }
}

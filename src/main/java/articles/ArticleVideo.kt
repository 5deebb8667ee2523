package articles

import app.article.model.Article2
import app.article.model.PageSize

/**
 * An article picture that is the poster of a video: opening it plays [media].
 */
class ArticleVideo(@JvmField val media: ArticleMedia) : Article2() {
    init {
        layoutRect = PageSize(0, 0, media.width, media.height)
        url = media.thumbnailUrl
    }
}

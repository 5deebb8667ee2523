package analyticsevents

/**
 * The reading of one article: which article, how much of it was seen (0 to 1, across and down),
 * whether it was read whole, its language and the one it was written in, and where it was opened
 * from. The time it took is measured by the screen tracker.
 */
class ArticleReadEvent {
    var articleId: String? = null
    var horizontalRatio = 0f
    var verticalRatio = 0f
    var complete = false
    var language: String? = null
    var sourceLanguage: String? = null
    var origin: String? = null
    var durationMillis = 0L

    fun setup(articleId: String?, horizontalRatio: Float, verticalRatio: Float, complete: Boolean,
              language: String?, sourceLanguage: String?, origin: String?) {
        this.articleId = articleId
        this.horizontalRatio = horizontalRatio
        this.verticalRatio = verticalRatio
        this.complete = complete
        this.language = language
        this.sourceLanguage = sourceLanguage
        this.origin = origin
    }
}

package articles

/**
 * One paragraph of an article's text, with its kind (body text, annotation, quote or embedded
 * HTML) and the styled ranges of its text.
 */
class ArticleParagraph(@JvmField val type: Int, @JvmField val text: String?) {

    @JvmField
    val spans: MutableList<Span> = ArrayList()

    enum class SpanType { BOLD, ITALIC, LINK, HTML }

    /** A styled range [start, end) of the text; a link has its [url], embedded content its [html]. */
    class Span(
        @JvmField val type: SpanType,
        @JvmField val start: Int,
        @JvmField val end: Int,
        @JvmField val url: String? = null,
        @JvmField val html: String? = null,
    )

    companion object {
        const val TYPE_BODY = 0
        const val TYPE_ANNOTATION = 1
        const val TYPE_QUOTE = 2
        const val TYPE_HTML = 3
    }
}

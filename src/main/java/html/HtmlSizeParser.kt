package html

/**
 * Finds the size an embedded HTML block (an iframe, a video) asks for in its width and height
 * attributes, for example ` width="560"` and ` height="315"`.
 */
object HtmlSizeParser {
    @JvmField
    val WIDTH_REGEX = Regex("\\swidth\\s*=\\s*[\"']?\\d+%?[\"']?", RegexOption.IGNORE_CASE)

    @JvmField
    val HEIGHT_REGEX = Regex("\\sheight\\s*=\\s*[\"']?\\d+%?[\"']?", RegexOption.IGNORE_CASE)

    /** Whether the HTML states both a width and a height. */
    @JvmStatic
    fun hasSize(html: String?): Boolean =
        html != null && WIDTH_REGEX.containsMatchIn(html) && HEIGHT_REGEX.containsMatchIn(html)
}

package articles

/**
 * A video or audio item attached to an article: where it plays from, its size (0 when unknown)
 * and the picture shown before it plays.
 */
class ArticleMedia(
    @JvmField val url: String,
    @JvmField val type: Type,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val thumbnailUrl: String?,
) {
    enum class Type { audio, video }

    override fun equals(other: Any?): Boolean = other is ArticleMedia && other.url == url && other.type == type

    override fun hashCode(): Int = url.hashCode() * 31 + type.hashCode()
}

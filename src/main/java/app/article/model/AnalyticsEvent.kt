package app.article.model

/**
 * A categorised analytics event: category, action and up to three labels (for the reader: the
 * issue date, the slug and the page).
 */
data class AnalyticsEvent(
    val category: Category,
    val action: String,
    val labels: List<String?> = emptyList(),
) {
    @Suppress("EnumEntryName")
    enum class Category {
        imageGallery,
        article,
        newspaper,
        navigation,
    }
}

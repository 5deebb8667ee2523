package app.translation

/**
 * The reading screens where articles can be translated automatically: the article details view
 * and the text view of a downloaded issue.
 */
enum class TranslationScreen {
    ARTICLE_DETAILS,
    TEXT_VIEW
}

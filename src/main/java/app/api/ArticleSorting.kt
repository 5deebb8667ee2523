package app.api

/** Order of article search results. */
enum class ArticleSorting {
    Relevance,
    Date,
}

package app.search

/**
 * An article search to run: the query and the largest number of articles to show for it.
 */
data class ArticlesSearchParams(val query: AdvSearchQuery, val limit: Int)

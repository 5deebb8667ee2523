package app.search

/**
 * A query text offered to the reader: a suggestion from the service or one of the recent queries.
 */
data class Suggestion(val value: String)

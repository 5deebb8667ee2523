package app.books

/**
 * Facet filters of a book search; the names are sent as they are in the request body.
 */
enum class BookSearchFlag {
    newreleases
}

package app.books

/**
 * Facet filters of a book search (the store's lists: featured, new releases, just added); the
 * names are sent as they are in the request body.
 */
enum class BookSearchFlag {
    newreleases,
    featured,
    justadded
}

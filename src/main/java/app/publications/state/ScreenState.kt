package app.publications.state

/**
 * Which part of the publications picker shows: the list of titles or the search over them.
 */
enum class ScreenState {
    Publications,
    PublicationsSearch
}

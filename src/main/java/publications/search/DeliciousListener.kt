package publications.search

/**
 * Where the publication search screen asks to go.
 */
sealed class DeliciousListener {

    object NavigateBack : DeliciousListener()
}

package topnews

/**
 * What the top news screen is asked to do.
 */
sealed class TopNewsEvent {
    /** Load the top news again. */
    object Refresh : TopNewsEvent()
}

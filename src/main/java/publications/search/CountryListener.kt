package publications.search

import mvi.MviEvent

/**
 * What the publication search screen tells its model.
 */
sealed class CountryListener : MviEvent {

    /** The reader changed the search text. */
    data class QueryChanged(val query: String) : CountryListener()

    object BackPressed : CountryListener()
}

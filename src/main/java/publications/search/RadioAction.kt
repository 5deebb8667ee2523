package publications.search

import app.catalog.books.PublicationsState
import mvi.MviState

/**
 * The state of the publication search screen.
 */
sealed class RadioAction : MviState {

    object Idle : RadioAction()

    object Loading : RadioAction()

    /** isFatal tells whether the reader may retry. */
    data class Error(val message: String, val isFatal: Boolean) : RadioAction()

    data class Loaded(val data: PublicationsState) : RadioAction()
}

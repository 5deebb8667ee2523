package app.ui.listeners

/**
 * A screen whose view model takes the user's edits as events (e.g. UserNameChanged).
 */
interface RefreshListener {

    /** The view model of the screen. */
    interface EventSink {
        fun onEvent(event: Any)
    }

    fun getViewModel(): EventSink
}

package app.reading.ui

/**
 * Runs after the text view's feed has loaded a page: updates the empty state and, when [scroll]
 * is set, moves the list to the page the reader was on.
 */
class EmptyStateUpdater(private val fragment: RalraRoFragment, private val scroll: Boolean) : Runnable {

    override fun run() {
        // The view may be gone when a late page arrives.
        if (fragment.view != null) {
            fragment.updateEmptyState(scroll)
        }
    }
}

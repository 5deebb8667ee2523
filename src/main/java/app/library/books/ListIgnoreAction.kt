package app.library.books

import app.library3.LibraryItem

/**
 * A consumer that ignores the list it receives.
 */
internal object ListIgnoreAction : (List<LibraryItem>) -> Unit{
    // The result is discarded
    override fun invoke(items: List<LibraryItem>) {
    }
}

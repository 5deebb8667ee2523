/*
 * After a purchase, turns a stored read-only sample of the book into a regular item: downloads
 * stop, cached and invalid files go, state resets, the database updates and a SAMPLE_REMOVED event
 * is posted.
 */
package app.ixdarix

import events.EventBus
import app.library.db.MyLibraryItemDbAdapter
import app.reader.toolbar.ItemEventWithIssue
import com.evsanor.pressreader.android.core.catalog.books.model.Book

class SampleRemover(
    private val keepSample: Boolean,
    private val controller: BookDownloader,
) : (Pair<Book, Any>) -> Unit {

    override fun invoke(result: Pair<Book, Any>) {
        val book = result.first
        // The pair's second value is never read.
        if (keepSample) return
        val existing = controller.findItem(book)
        // Missing or non-read-only items are left untouched.
        val sample = existing?.takeIf { it.isReadOnly } ?: return
        sample.pauseDownload()
        sample.clearCache()
        sample.removeInvalidFiles()
        sample.state.set(0)
        MyLibraryItemDbAdapter.updateState(sample.bookId, sample.stateBits)
        // The flag is cleared only after the reset state is stored.
        sample.isReadOnly = false
        MyLibraryItemDbAdapter.update2(sample)
        EventBus.post(
            ItemEventWithIssue(sample, ItemEventWithIssue.Type.SAMPLE_REMOVED)
        )
    }
}

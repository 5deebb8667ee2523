/*
 * Wraps a catalog Book as a thumbnail row. It hands the book to BaseThumbnailItem with an empty
 * query and three false flags, and serves the adapter's ixdaRix and bookRepository from getStatus
 * and getDownloadInfo. Opening the row puts the book's cid under "book_id" in a Bundle and opens
 * the activity ActivityProvider picks for the context.
 */
package app.localstore.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ixdarix.BookDownloader
import account.store.BookRepository
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.publications.adapter.CatalogItemAdapter
import app.di2.AppComponent2
import activity.ActivityProvider
import thumbnails.BaseThumbnailItem

class BookListItem(
    adapter: CatalogItemAdapter,
    val book: Book,
    subscription: wp.a_2,
    size: Int,
    thumbnailIsPlaceholder: Int
) : BaseThumbnailItem(book, subscription, "", size, thumbnailIsPlaceholder, false, false, false) {

    /**
     * Both values are read from the adapter once, when the item is built, so later changes to the
     * adapter's fields are not seen here.
     */
    val ixdaRix = adapter.ixdaRix
    val bookRepository = adapter.bookRepository

    override fun openItem(context: Context, view: View, openFullPaper: Boolean) {
        val bundle = Bundle()
        bundle.putString("book_id", book.cid)

        AppComponent2.instance().navigation().open(ActivityProvider.activities.forContext(context), bundle)
    }

    override fun getDownloadInfo(): BookRepository = bookRepository

    override fun getStatus(): BookDownloader = ixdaRix
}

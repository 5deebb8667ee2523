/*
 * Passes a page through when it holds fewer than minCount books and replaces it with an empty
 * BookPagedResult otherwise.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import io.reactivex.Single

class BookPageTrimmer(private val minCount: Int) : (BookPagedResult) -> Single<BookPagedResult> {
    override fun invoke(result: BookPagedResult): Single<BookPagedResult> {
        val size = result.books?.size ?: 0
        // With minCount 10, a page of 4 books or a null list is returned as is, while a page of 10
        // or more becomes empty.
        return if (size < minCount) Single.just(result) else Single.just(BookPagedResult())
    }
}

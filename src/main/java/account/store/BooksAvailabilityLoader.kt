/*
 * Maps an availability flag to a book page: when true it searches the repository with the filter,
 * a null second argument and the page size; when false it emits an empty BookPagedResult without
 * calling the repository.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import io.reactivex.Single

class BooksAvailabilityLoader(
    private val repository: DefaultBooksRepository,
    private val filter: NewspaperFilter
) : (Boolean) -> Single<BookPagedResult> {

    /**
     * Fixed at 20 books per search page.
     */
    private val pageSize: Int = 20

    override fun invoke(isBooksAvailable: Boolean): Single<BookPagedResult> =
        if (isBooksAvailable) repository.searchBooks(
            filter,
            null,
            pageSize
        ) else Single.just(BookPagedResult())
}

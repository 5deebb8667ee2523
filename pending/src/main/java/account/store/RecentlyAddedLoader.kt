/*
 * Checks whether a book page has fewer books than the limit. If it does, it queries new releases
 * under the default newspaper filters and applies BookPageTrimmer(limit) to that query. If not, it
 * hands the original page to Single.r unchanged.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import up.Single
import ye.BookSearchFlag

class RecentlyAddedLoader(private val limit: Int, private val repository: DefaultBooksRepository) :
    (BookPagedResult) -> Single<BookPagedResult> {
    override fun invoke(result: BookPagedResult): Single<BookPagedResult> {
        // A null book list counts as zero, so with limit 10 a page of 4 books or no list at all
        // takes the new-releases branch, and a page of 10 keeps the original.
        val size = result.books?.size ?: 0
        return if (size < limit) {
            val filter = NewspaperFilters.createDefault()
            repository.queryBooks(
                limit,
                null,
                filter,
                setOf(BookSearchFlag.newreleases)
            ).n(BookPageTrimmer(limit))
        } else {
            Single.r(result)
        }
    }
}

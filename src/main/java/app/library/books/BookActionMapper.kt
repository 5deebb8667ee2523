/*
 * Library book items download through the holder's repository, release their resources on success
 * and turn any error into Unit; other items run through a document callable instead.
 */
package app.library.books

import app.library3.LibraryItem
import app.mylibrary.MyLibraryBookItem
import library.document.DocumentCallable
import io.reactivex.Single

internal class BookActionMapper(private val holder: LibraryBooksHolder) : (LibraryItem) -> Single<*> {

    override fun invoke(item: LibraryItem): Single<*> {
        return if (item is MyLibraryBookItem) {
            holder.booksRepository.download(item).map(
                RefreshOnCompleteAction(item)
            ).onErrorResumeNext(ErrorRecoveryFunction)
        } else {
            Single.fromCallable(DocumentCallable(item, 1))
        }
    }
}

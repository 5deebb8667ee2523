package app.async

import app.di2.AppComponent2
import app.mylibrary.MyLibraryBookItem
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Single

/**
 * gson is a plain constructor parameter, not a property, so it is not kept. The books
 * repository's My Library data source: it starts the downloads of the library's books.
 */
class BookServiceContext(val serviceManager: ServiceManager,
                         gson: Gson) {

    /**
     * Starts the download of the file of the book with this catalog id, which must be in My
     * Library; its licence tells where the file is.
     */
    fun download(cid: Int): Single<Unit> = Single.fromCallable {
        val item = AppComponent2.get().myLibraryCatalog.items.firstOrNull { it is MyLibraryBookItem && it.cid == cid.toString() }
            ?: throw IllegalStateException("Book $cid is not in My Library")
        item.requestDownload(true)
    }
}

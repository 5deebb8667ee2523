/*
 * Wraps a Book and its optional License as a library item and keeps serviceKey in sync as Gson
 * JSON of both, so the JSON constructor can rebuild the item from that string. Item methods read
 * from the book and fall back to defaults when it is null. releaseResources also deletes the
 * book's row from the books table.
 */
package app.mylibrary

import app.article.model.Issue
import app.books.BookAndLicense
import app.db.BookStore
import app.db.BooksDbAdapter
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import app.storage.JsonParser2
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book

class MyLibraryBookItem: MyLibraryItem {
    @JvmField
    var book:Book? = null
    @JvmField
    var license:License? = null
    private val serviceName2 = ""
    private val bookInfo: MyLibraryBookInfo

    constructor(libraryBook: Book, newLicense: License?) {
        catalogType = CatalogItem.PublicationType.Book
        serviceKey = JsonParser2.gson.toJson(BookAndLicense(libraryBook,newLicense), BookAndLicense::class.java)
        flagMask = 128
        // setBook runs before setLicense, while license is still null, so setBook writes JSON
        // without a license; setLicense then rewrites serviceKey with newLicense included.
        setBook(libraryBook)
        setLicense(newLicense)
        // Assigned last in both constructors; it holds this item and reads its cid each time it is
        // asked.
        bookInfo = MyLibraryBookInfo(this)
    }

    override fun releaseResources()
    {
        super.releaseResources()
        val cid = getCid()

        // Remove the stored book record for this item
        val store = BookStore(BooksDbAdapter(AppComponent2.get().appContext))
        val wdb = store.helper.writableDatabase()
        // Delete failures are logged and swallowed so release does not throw, and a null database
        // skips the delete.
        try {
            wdb?.delete("books", "cid=?", arrayOf(cid))
        }catch (e: Exception){
            ErrorLogger.log(e)
        }
    }

    constructor(json:String?)
    {
        catalogType = CatalogItem.PublicationType.Book
        serviceKey = json
        flagMask =  128
        // A null json leaves book and license null, so the getters return their defaults.
        if(json!=null) {
            val bal = JsonParser2.gson.fromJson(json, BookAndLicense::class.java)
            if (bal != null) {
                setBook(bal.book)
                setLicense(bal.license)
            }
        }
        bookInfo = MyLibraryBookInfo(this)
    }

    fun setBook(book: Book?) {
        this.book = book
        // Passing null clears book but leaves serviceKey holding the previous JSON.
        if(book!=null)
            serviceKey = JsonParser2.gson.toJson(BookAndLicense(book, license), BookAndLicense::class.java)
    }

    fun setLicense(license: License?) {
        this.license = license
        if(book!=null)
            serviceKey = JsonParser2.gson.toJson(BookAndLicense(book!!, license), BookAndLicense::class.java)
    }

    override fun getIssue(): Issue {
        return bookInfo
    }

    override fun getIssueKey(): String {
        return book?.issueKey?:""
    }

    override fun getDefaultTitle(): String {
        return ""
    }

    override fun getCid(): String {
        return book?.cid?:""
    }

    override fun getCoverPath(): String {
        return ""
    }

    override fun getIssueVersion(): Int {
        return 0
    }

    override fun getPreviewUrl(): String? {
        return book?.previewUrl
    }

    override fun getServiceName(): String {
        return serviceName2
    }

    override fun getTitle(): String {
        return book?.title?:""
    }

    override fun isSponsored(): Boolean {
        return book?.isSponsored?:false
    }
}

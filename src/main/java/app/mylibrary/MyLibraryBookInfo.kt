/*
 * Adapts a MyLibraryBookItem to the Issue interface: only the catalog id comes from the book,
 * while the date methods return fixed values.
 */
package app.mylibrary

import app.article.model.Issue
import java.util.Date
import java.util.Locale

class MyLibraryBookInfo(val book:MyLibraryBookItem):Issue() {
    override fun getDate(): Date {
        return Date(0)
    }

    override fun getDateString(): String {
        return ""
    }

    override fun getCatalogId(): String {
        return book.getCid()
    }

    override fun formatDate(s: String?, locale: Locale?): String {
        return ""
    }
}

/*
 * When the pages element ends, replaces the stored pages of the first page's library item with the
 * handler's collected pages in one transaction. It returns early without a pages list or an open
 * database. Any exception is logged and the transaction ends unmarked, so the delete and the
 * inserts roll back together.
 */
package app.xml.pages

import android.content.ContentValues
import android.sax.EndElementListener
import app.di2.AppComponent2
import app.logging.ErrorLogger

internal class PagesDbWriter internal constructor(private val handler: PagesElementHandler): EndElementListener {
    override fun end() {
        val pages = handler.pages ?: return
        val values = ContentValues()
        val db = AppComponent2.get().databaseHelper.openDatabase() ?: return
        try {
            db.beginTransaction()
            // Replace all stored pages of this library item
            if (pages.isNotEmpty()){
                // Only the first page's item id picks the rows to delete.
                db.delete("pages", "my_library_item_id=?", arrayOf(pages[0].layout.issue!!.itemId.toString()))
            }
            for (page in pages) {
                // The single ContentValues is reused, so clearing drops the previous page's
                // columns.
                values.clear()
                values.put("my_library_item_id", page.layout.issue!!.itemId)
                values.put("page_number", page.pageNumber)
                values.put("page_name", page.label)
                values.put("section_name", page.section)
                values.put("width", page.bounds.width)
                values.put("height", page.bounds.height)
                values.put("zoom_scales", page.formatIndices())
                db.insert("pages", null, values)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        } finally {
            db.endTransaction()
        }
    }
}

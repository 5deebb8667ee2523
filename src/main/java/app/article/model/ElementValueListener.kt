/*
 * Handles the end of a SAX text element by kind: kind 0 parses the text as a PageSize and appends
 * it to the payload list, and any other kind parses a yyyy-MM-dd date into the payload item's
 * publishDate.
 */
package app.article.model

import android.sax.EndTextElementListener
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import app.ui.MutableRef
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ElementValueListener(val payload: Any, val kind: Int) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            0 -> {
                val rect = PageSize.parse(body)
                // Text that PageSize.parse rejects with null adds nothing.
                if (rect != null) {
                    (payload as MutableList<PageSize>).add(rect)
                }
            }
            else -> {
                // Only reads the catalog lock; it is not acquired here.
                MyLibraryCatalog.lock
                try {
                    // A new formatter is made for each call; on a ParseException the error is
                    // logged and publishDate keeps its old value.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

                    (payload as MutableRef<MyLibraryItem>).value.publishDate = dateFormat.parse(body)
                } catch (ex: ParseException) {
                    ErrorLogger.log(ex)
                }

            }
        }
    }
}

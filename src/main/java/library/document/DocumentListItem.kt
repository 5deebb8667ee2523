/*
 * Adapts a LibraryDocument to the Issue model so it can appear in issue lists. Id, catalog id,
 * titles and the local item come from the document. Dates, image URLs, thumbnails and version are
 * fixed as empty strings, Date(0), zero or false.
 */
package library.document

import app.article.model.Issue
import app.library3.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import java.util.Locale

class DocumentListItem(@JvmField val document: LibraryDocument) : Issue() {

    override fun getId2(): String {
        // Uses the same "doc_id_" prefix as LibraryDocument.getIssueKey, so both give one key per
        // document.
        return "doc_id_" + document.document.id
    }

    override fun getCatalogId(): String = document.getCid()

    override fun getThumbnailUrl(i: Int) = ""

    override fun getDate() = Date(0)

    override fun getDateString() = ""

    override fun formatDate(str: String, locale: Locale) = ""

    override fun getLocalIssue(): MyLibraryItem = document

    override fun getImageUrl(service: Service, i: Int) = ""

    override fun resolveImageUrl(service: Service, i: Int) = ""

    override fun getDisplayName(): String = document.getTitle()

    override fun getTitle(): String = document.getTitle()

    override fun getVersion() = 0

    override fun getPageImageUrl(i: Int) = ""

    override fun hasThumbnail() = false

    override fun hasPageImage() = false
}

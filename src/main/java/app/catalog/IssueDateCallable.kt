/*
 * Fetches issue dates for one CID from the get-issue-dates API of the service held in key.first.
 * The request can be bounded by endDate and by the owner's page size. The XML body is built by
 * hand, and listeners on the date elements collect the parsed entries into a list. That list is
 * sorted and, when an end date is set, cut to dates not after it.
 */
package app.catalog

import app.api.ApiRequest
import app.api.IssueDateComparator
import app.api.IssueDateListener
import app.auth.DateTextListener
import app.ui.MutableRef
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * Call-able that loads the issue dates of a single CID using ApiRequest.
 */
class IssueDateCallable(
    private val cids: List<*>,
    private val key: Pair<*, *>,
    private val includeLimit: Boolean,
    private val owner: LatestIssuesRepository,
    private val endDate: Ref.ObjectRef<Date?>
) : Callable<Any?> {

    override fun call(): Any? {
        // Only the first entry is used; an empty list throws NoSuchElementException.
        val cid = cids.first() as String
        val service = key.first as com.evsanor.pressreader.android.core.Service
        // Read once, so the request body and the filter below use the same date.
        val d = endDate.element
        val pageSize = if (includeLimit) owner.pageSize else 0

        val content = buildString {
            append("<CID>").append(cid).append("</CID>")
            if (d != null) {
                // US locale with four-digit year, then two-digit month and day, so the format does
                // not depend on the device locale.
                append("<end-date>").append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)).append("</end-date>")
            }
            append("<format>simple</format>")
        }

        var requestContent = content
        // A pageSize of zero sends no limit. For example, includeLimit with pageSize 20 appends
        // <limit>20</limit> after the format element.
        if (pageSize > 0) {
            requestContent += "<limit>$pageSize</limit>"
        }

        val torteNex = ArrayList<IssueDateInfo>()
        val holder = MutableRef<String?>()
        val request = ApiRequest("get-issue-dates", false)
        request.body = requestContent
        val dateRoot = request.rootElement.getChild("date")
        dateRoot.setStartElementListener(IssueDateListener(holder, torteNex))
        dateRoot.setEndTextElementListener(DateTextListener(holder, 1))
        // The listeners are attached before execute so the parsed dates land in torteNex, which is
        // sorted right after.
        request.execute(service, null)

        Collections.sort(torteNex, IssueDateComparator.DEFAULT)

        if (d != null) {
            val filteredList = ArrayList<IssueDateInfo>()
            for (issueDate in torteNex) {
                // Dates equal to the end date are kept; only later ones are dropped.
                if (!issueDate.date.after(d)) {
                    filteredList.add(issueDate)
                }
            }
            return filteredList
        }

        return torteNex
    }
}

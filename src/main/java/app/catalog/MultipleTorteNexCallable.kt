/*
 * Fetches issue dates for several CIDs in one get-multiple-issue-dates request to the service in
 * key.first. Paging uses skip, plus a page size and optional end date when a limit applies. The
 * date listeners gather the parsed entries into a list, which is sorted before return. No end-date
 * filtering happens here, unlike the single-CID loader.
 */
package app.catalog

import android.text.TextUtils
import app.api.ApiRequest
import app.api.IssueDateComparator
import app.api.IssueDateListener
import app.auth.TextFieldListener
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
 * Call-able that loads multiple issue dates via ApiRequest.
 */
class MultipleTorteNexCallable(
    private val cids: List<*>,
    private val endDate: Ref.ObjectRef<Date?>,
    private val includeLimit: Boolean,
    private val owner: LatestIssuesRepository,
    private val skip: Int,
    private val key: Pair<*, *>
) : Callable<Any?> {

    override fun call(): Any? {
        val d = endDate.element
        val pageSize = if (includeLimit) owner.pageSize else 0
        val service = key.first as com.evsanor.pressreader.android.core.Service

        val content = buildString {
            // Entries are joined by comma through their toString, so A and B give
            // <CIDs>A,B</CIDs>.
            append("<CIDs>").append(TextUtils.join(",", cids)).append("</CIDs>")
            // Without a positive page size the end date is dropped too, leaving only the CIDs and
            // skip.
            if (pageSize > 0) {
                if (d != null) {
                    append("<end-date>").append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)).append("</end-date>")
                }
                append("<page-size>").append(pageSize).append("</page-size>")
            }
            // Sent every time, even when zero.
            append("<skip>").append(skip).append("</skip>")
        }

        val torteNex = ArrayList<IssueDateInfo>()
        val holder = MutableRef<String?>()
        val request = ApiRequest("get-multiple-issue-dates", false)
        request.body = content
        val dateRoot = request.rootElement.getChild("date")
        dateRoot.setStartElementListener(IssueDateListener(holder, torteNex))
        dateRoot.setEndTextElementListener(TextFieldListener(holder, 1))
        request.execute(service, null)

        Collections.sort(torteNex, IssueDateComparator.DEFAULT)

        return torteNex
    }
}

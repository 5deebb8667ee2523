/*
 * Runs a blocking job chosen by kind. Kind 0 marks the viewed issue as queued in the library,
 * saving and announcing it only when the flag actually changes. Other values renew an item's
 * download license through the API, copy the reply's fields onto the item, save it and return it.
 */
package app.newspaper.actions

import app.api.ApiRequest
import app.util.DateFormats
import app.di2.AppComponent2
import app.library.db.MyLibraryItemDbAdapter
import app.library3.MyLibraryCatalog.LibraryChangedEvent
import app.library3.MyLibraryItem
import com.evsanor.pressreader.android.NewspaperView
import events.EventBus
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

class LicenseTask(
    private val target: Any,
    private val kind: Int,
) : Callable<Any> {

    override fun call(): Any = when (kind) {
        0 -> {
            val view = target as NewspaperView
            val item = view.issue!!
            if (! item.isQueued) {
                item.isQueued = true
                MyLibraryItemDbAdapter.update2(item)
                // LibraryChangedEvent is posted only after the database update.
                EventBus.post(LibraryChangedEvent())
            }
            Unit
        }
        else -> {
            val item = target as MyLibraryItem
            // Expiration dates arrive as UTC timestamps with milliseconds and a literal Z.
            val serializer = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            serializer.timeZone = TimeZone.getTimeZone("UTC")

            val request = ApiRequest("renew-download-license", true)
            request.body =
                "<CID>${item.getCid()}</CID><issueDate>${DateFormats.getIssueDateFormat().format(item.getIssueDate())}</issueDate>"
            request.execute(AppComponent2.get().serviceManager.getService(item.serviceName), null)

            val response = request.response
            // Throws if the request left no response or if the date does not parse.
            item.publishDate =
                serializer.parse(response!!.getChildText("expiration-date"))
            response.getChildText("max-screenshot")?.toIntOrNull()?.let {
                    errorCode ->
                item.errorCode = if (errorCode.toInt() > 0)
                    0
                else
                    1
            }
            response.getChildText("TTS-enable")?.toIntOrNull()?.let { radioMode ->
                item.radioMode = if (radioMode.toInt() > 0)
                    0
                else
                    1
            }
            MyLibraryItemDbAdapter.update2(item)
            item
        }
    }
}

/*
 * Refreshes an order fragment's calendar, thumbnail and issue-date label whenever a new issue date
 * arrives. The displayed values are read from the view model rather than from the received info.
 * Each widget is looked up through the fragment's current view, so no widget is touched once that
 * view is gone, though the thumbnail model is still fetched.
 */
package app.layout

import android.widget.TextView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.view.CalendarView
import kotlin.jvm.functions.Function1
import app.calendar.IssueDateViewModel

class IssueDateUpdater(private val fragment: OemOrderFragment, private val torteNex: IssueDateViewModel) : Function1<IssueDateInfo, Unit> {

    override fun invoke(it: IssueDateInfo) {
        fragment.view?.let {
            val calendar = it.findViewById(R.id.calendar_view) as CalendarView?
            calendar?.refresh()
        }

        val thumbnailModel = torteNex.getThumbnail(fragment.subscription)
        fragment.view?.let {
            val thumbnail = it.findViewById(R.id.thumbnailView) as OrderThumbnailView?
            thumbnail?.bind(thumbnailModel)
        }

        val issueDate = fragment.view?.findViewById<TextView>(R.id.issue_date)
        issueDate?.text = torteNex.getIssueDateText()
    }

}

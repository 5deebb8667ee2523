/*
 * One click listener class serves two unrelated views. The kind, fixed at construction, picks the
 * branch and the types that first and second must hold, and a mismatch throws ClassCastException
 * on click.
 */
package app.publications.ui

import android.view.View
import app.library.thumbnails.NewspaperItem
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.view.CalendarView

class ClickListenerDispatcher(
    private val first: Any,
    private val second: Any,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val item = this.first as NewspaperItem
                val thumbnail = this.second as PublicationListItemView
                // Kind 0 binds the newspaper item using the thumbnail view's context and the
                // clicked view.
                item.bind(thumbnail.context, view, true)
            }

            else -> {
                val calendarView = this.first as CalendarView
                val viewType = this.second as CalendarView.ViewType
                // Every other kind selects the stored view type on the calendar view.
                calendarView.onViewTypeSelected(viewType, 1)
            }
        }
    }
}

/*
 * Click handler for a calendar control: it writes the stored month into the calendar state and
 * redraws the given table with the view type's previousViewType.
 */
package app.view

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

class CalendarPreviousClickListener(
    private val calendarView: CalendarView,
    private val monthValue: Int,
    private val table: TableLayout,
    private val viewType: CalendarView.ViewType
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The month is set before populateTable so the redraw uses it.
        calendarView.state.monthValue = monthValue
        calendarView.populateTable(table, viewType.previousViewType)
    }
}

/*
 * Click handler for a calendar control: it writes the stored year into the calendar state and
 * redraws the given table with the view type's previousViewType.
 */
package app.view

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

class CalendarNextClickListener(
    private val calendarView: CalendarView,
    private val yearValue: Int,
    private val table: TableLayout,
    private val viewType: CalendarView.ViewType
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The state is updated before populateTable so the redraw uses the new year.
        calendarView.state.yearValue = yearValue
        calendarView.populateTable(table, viewType.previousViewType)
    }
}

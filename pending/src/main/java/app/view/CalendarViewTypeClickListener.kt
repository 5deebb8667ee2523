/*
 * Switches the calendar to the view type after the clicked one. Entering from DAY remembers the
 * current year, and entering from YEAR restores it. The header is then refreshed, and the
 * switcher's visible table is redrawn.
 */
package app.view

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

class CalendarViewTypeClickListener(
    private val viewType: CalendarView.ViewType,
    private val calendarView: CalendarView,
    private val monthHolder: CalendarView.MonthHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (viewType === CalendarView.ViewType.DAY) {
            // savedYear is the value the YEAR branch later copies back into yearValue.
            calendarView.state.savedYear = calendarView.state.yearValue
        }
        if (viewType === CalendarView.ViewType.YEAR) {
            calendarView.state.yearValue = calendarView.state.savedYear
        }
        // The header update runs after the year fields change, so it sees the updated state.
        calendarView.updateHeader()
        // The cast throws ClassCastException if the switcher's current child is not a TableLayout.
        val leftTable: TableLayout = monthHolder.viewSwitcher.currentView as TableLayout
        calendarView.populateTable(leftTable, viewType.nextViewType)
    }
}

/*
 * Dispatches clicks by kind: finishing the host activity, passing the click to a web viewer
 * fragment, a filter action, a create-account secondary action, closing a popup, or selecting a
 * calendar day.
 */
package ui.listeners

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date
import popup.PopupController
import screens.HostActivity

class ViewClickDispatcher(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            1-> (target as HostActivity).finish()
            2-> KymWebViewerFragment.onViewClick(target as KymWebViewerFragment?, v)
            3-> (target as PublicationsFilterView).listener?.onFilterAction()
            0-> (target as CreateAccountView).listener?.onSecondaryAction()
            4-> (target as PopupController).window.dismiss()
            else-> {
                // The calendar branch expects the clicked view to be a TextView whose tag is the
                // Date of that day; a null target throws at the assertion below.
                val calendar = target as CalendarView?
                val textView = v as TextView
                val lastSelectedView = calendar!!.selectedDayView
                if (null != lastSelectedView) {
                    lastSelectedView.setSelected(false)
                    var date = lastSelectedView.tag as Date
                    // The deselected day gets the current-day style if it is today and the enabled
                    // style otherwise, so today stays marked after another day is picked.
                    if (DateUtils.isToday(date.time)) {
                        lastSelectedView.setTextAppearance(R.style.CalendarTD_Current)
                    } else {
                        lastSelectedView.setTextAppearance(R.style.CalendarTD_Enabled)
                    }
                }
                calendar.selectedDayView = textView
                textView.isSelected = true
                textView.setTextAppearance(R.style.CalendarTD_Selected)
                // The date label is updated only when showSelectedDate is set and a label exists;
                // the listener is notified last, after any open popup is closed.
                if (calendar!!.showSelectedDate) {
                    val dateField = calendar.selectedDateLabel
                    if (null != dateField) {
                        dateField.setText(calendar.dateFormat.format(textView.tag as Date))
                    }
                }
                if (calendar.popup?.isShowing ?: false) {
                    calendar.popup?.dismiss()
                }
                calendar.onDateSelectedListener?.onDateSelected(textView.tag as Date)
            }
        }
    }
}

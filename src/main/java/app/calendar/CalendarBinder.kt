/*
 * Feeds loaded catalog items into a calendar view, wrapping each item as an IssueDateInfo and
 * passing the view model's current issue date alongside them.
 */
package app.calendar

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.view.CalendarView

/**
 * Rebinds date view when the catalog events arrive.
 */
class CalendarBinder(
    private val calendarView: CalendarView,
    private val viewModel: IssueDateViewModel
) : (Resource<List<@JvmSuppressWildcards CatalogItem>>) -> Unit {
    override fun invoke(resource: Resource<List<@JvmSuppressWildcards CatalogItem>>) {
        // Any other resource state leaves the calendar as it is.
        if (resource is Resource.SuccessState) {
            // The date is null while no issue date is set.
            calendarView.setData(viewModel.result.issueDate?.date, resource.data.map { IssueDateInfo(it) }, "", false)
            calendarView.refresh()
        }
    }
}

/*
 * When the header of a supplements section is clicked, fills the instance from
 * NewspaperFilters.getInstance() from the header and publication and opens the filter dialog with
 * it. Clicks in other sections do nothing.
 */
package app.access

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.ui.OrderFragment
import app.di2.AppComponent2
import app.catalog3.CatalogState

class SupplementsHeaderClickListener(private val section: CatalogState.Section2, private val fragment: OrderFragment, private val headerView: PublicationsHeaderView, private val publication: CatalogItem?) : PublicationsHeaderView.OnHeaderClickListener {
    override fun onHeaderClick() {
        if (section.kind == CatalogState.Section2.SectionKind.SUPPLEMENTS) {
            val filters = NewspaperFilters.getInstance()
            filters.query = headerView.title.toString()
            // Publication must be non-null here, since !! throws otherwise. When it has no
            // supplements of its own, the section's first item is used, which needs a non-empty
            // section.
            if (publication!!.hasSupplements()) {
                filters.publication = publication
            } else {
                filters.publication = section.items[0]
            }
            val serviceName = publication.serviceName
            if (serviceName != null) {
                val service = AppComponent2.getInstance().services.getService(serviceName)
                // If the service name or its lookup is null, the filters keep whatever service
                // they already held.
                if (service != null) {
                    filters.setService(service)
                }
            }
            filters.isShowAll = true
            filters.showVisibleOnly = false
            filters.setSortType(NewspaperFilter.FilterType.Rate)
            AppComponent2.getInstance().activityProvider!!.showFilterDialog(fragment.dialogRouter, filters, true, false)
        }
    }
}

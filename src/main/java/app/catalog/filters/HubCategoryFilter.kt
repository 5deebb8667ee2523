/*
 * Holds a NewspaperFilter, HubItem.Category choices and an anchor View as a FilterOptions value.
 */
package app.catalog.filters

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class HubCategoryFilter(
    val filter: NewspaperFilter,
    val categories: List<HubItem.Category>,
    val anchor: View
): FilterOptions()

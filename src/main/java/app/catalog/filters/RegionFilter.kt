/*
 * A FilterOptions subtype that exposes a RegionsInfo and an anchor View as properties.
 */
package app.catalog.filters

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

class RegionFilter(
    filter: NewspaperFilter,
    val regionsInfo: RegionsInfo,
    val anchor: View
) : FilterOptions()

/*
 * A FilterOptions subtype that exposes only the NewspaperFilter it is built with.
 */
package app.catalog.filters

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterAnchor(
        val filter: NewspaperFilter,
        anchor: View
) : FilterOptions()

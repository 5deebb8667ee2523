/*
 * Holds a NewspaperFilter, its Country choices and an anchor View as a FilterOptions subtype.
 */
package app.catalog.filters

import android.view.View
import app.catalog2.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CountryFilter(
    val filter: NewspaperFilter,
    val countries: List<Country>,
    val anchor: View
): FilterOptions()

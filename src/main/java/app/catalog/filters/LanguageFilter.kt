/*
 * Holds a NewspaperFilter, its Language choices and an anchor View as a FilterOptions subtype.
 */
package app.catalog.filters

import android.view.View
import app.catalog2.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class LanguageFilter(
    val filter: NewspaperFilter,
    val languages: List<Language>,
    val anchor: View
) : FilterOptions()

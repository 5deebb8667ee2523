/*
 * Groups a NewspaperFilter, the BookCategory list offered under it and an anchor View as one
 * FilterOptions value.
 */
package app.catalog.filters

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory

class BookCategoryFilter(
    val filter: NewspaperFilter,
    val categories: List<BookCategory>,
    val anchor: View
): FilterOptions()

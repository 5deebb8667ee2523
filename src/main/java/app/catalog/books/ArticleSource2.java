/*
 * Declares a source that exposes filter options as a MutableLiveData that callers can observe and
 * set.
 */
package app.catalog.books;

import app.catalog.filters.FilterOptions;
import org.jetbrains.annotations.NotNull;

public interface ArticleSource2 {
    @NotNull
    androidx.lifecycle.MutableLiveData<FilterOptions> observeItems();
}

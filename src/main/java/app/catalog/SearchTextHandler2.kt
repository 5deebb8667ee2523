/*
 * Reacts to debounced text: empty text cancels the search and clears, new text starts a search,
 * and text equal to the current search is ignored.
 */
package app.catalog

import app.ui.Resource

class SearchTextHandler2(private val owner: PublicationsSearchViewModel) : (String) -> Unit {

    override fun invoke(query: String) {
        when {
            query.isEmpty() -> {
                owner.cancelSearch()
                // With useCache, the filter keeps its other settings. Otherwise, resetResults
                // restores the default filter.
                if (owner.useCache) {
                    owner.apply {
                        filter.searchText = null
                        resultsLiveData.value = Resource.IdleState()
                    }
                } else {
                    owner.resetResults()
                }
            }
            owner.filter.searchText != query -> owner.search(query)
        }
    }

}

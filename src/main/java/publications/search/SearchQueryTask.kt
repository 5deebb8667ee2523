/*
 * Rx Action that searches with the built filter's text, skipping null or empty text.
 */
package publications.search

import io.reactivex.functions.Action

class SearchQueryTask(private val viewModel: PublicationsSearchViewModel) : Action {
    override fun run() {
        val id: String? = viewModel.buildFilter().searchText
        if (!id.isNullOrEmpty()) {
            viewModel.searchRepository.search(id)
        }
    }
}

/*
 * Ignores the incoming resource, recombines the owner's suggestion results and hands the result to
 * suggestionsLiveData.
 */
package app.catalog.books

import app.ui.Resource

class ForwardValueAction(@JvmField val owner: SearchViewModel) : Function1<Resource<*>, Unit> {
   override fun invoke(p1: Resource<*>) {
      this.owner.suggestionsLiveData.k(SearchViewModel.combineSuggestionResults(this.owner))
   }
}

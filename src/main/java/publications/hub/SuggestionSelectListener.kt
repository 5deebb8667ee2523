/*
 * Handles search suggestions. Choosing one fills in and dismisses the search view, queues an
 * article search when the articles section is current, and reports picks made by option. Loading
 * takes the first start page value on an io thread and hands it to the view model on the main
 * thread.
 */
package publications.hub

import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import app.di2.AppComponent2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SuggestionSelectListener(val owner: SearchFragment) : SearchSuggestionsView.SuggestionListener {

    override fun onSuggestionSelected(str: String, byOption: Boolean) {

        owner.binding.searchView.setText(str)
        owner.binding.searchView.dismissSearch()

        val f = owner.viewModel

        if (f.publicationsMutable.value == PublicationsAdapter.BooksSection.Articles) {
            // Posted so that searchArticles runs on a later main-thread pass, after the text has
            // been set and the view dismissed.
            owner.binding.searchView.post(owner::searchArticles)
        }

        if (byOption) {
            AppComponent2.getInstance().events.suggestionSelected()
        }
    }

    override fun loadSuggestions() {
        val f = owner.viewModel
        val searchRepository = f.searchRepository
        val completion: (List<String>) -> Unit = { suggestions -> f.onSuggestionsLoaded(suggestions) }
        val disposables = searchRepository.disposables
        // firstOrError takes a single value; if the stream fails or is empty, the view model
        // receives an empty list instead.
        val subscribe = searchRepository
            .startPage
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> completion(result) },
                { _ -> completion(emptyList()) }
            )
        // Kept among the repository's disposables so the subscription is disposed along with them.
        disposables.add(subscribe)
    }
}

/*
 * Drives the search view model from search view events. Each query change is published to the
 * title search stream. It then either starts the searches or resets them and reloads interests,
 * and finally sets two section flags.
 */
package publications.hub

import com.evsanor.pressreader.android.view.SearchView
import app.search.AdvSearchQuery

class SearchQueryListener(val owner: SearchFragment) : SearchView.SearchListener {

    /**
     * A back click resumes the pending article search.
     */
    override fun onBackClicked() {
        owner.viewModel.searchPendingArticles()
    }

    override fun onClose() {}

    override fun onSearchSubmitted() {}

    override fun onQueryChanged(txt: String) {

        var show = false
        val f = owner.viewModel
        // Published for every change, including empty text, before any branching.
        f.searchRepository.titleSearchSubject.onNext(txt)

        if (txt.isNotEmpty()) {
            // setQuery runs only while a loading state is present.
            f.loadingState?.let { loading ->
                f.setQuery(txt, loading)
            }
            if (f.showDownloaded) {
                f.searchTopics(txt)
            }
            if (f.booksAvailable) {
                f.searchBooks(txt)
            }
            f.searchArticles(AdvSearchQuery("", "Articles"))
            f.pendingQuery = txt
            f.publicationsSecondary.postValue(f.publicationsMutable.value)
            f.interestCache.clear()
            show = true
        } else {
            f.resetSearch()
            if (f.hasPremium) {
                f.loadInterests()
            }
        }

        // Both flags turn true only for non-empty text: typing "a" sets them and clearing back to
        // "" unsets them.
        f.sectionFlagC.postValue(show)
        f.sectionFlagD.postValue(show)
    }
}

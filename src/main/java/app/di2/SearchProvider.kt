/*
 * Each get call takes a PublicationSearchManager from its provider and returns a new
 * SearchViewModel built on it.
 */
package app.di2

import app.catalog.PublicationSearchManager
import app.catalog.SearchViewModel

class SearchProvider(val module: EvernoteListener, val searchProvider: javax.inject.Provider<PublicationSearchManager>) : dagger.internal.Provider<Any> {

    override fun get(): Any {
        val publicationsOnlineSearchRepository = searchProvider.get()
        return SearchViewModel(publicationsOnlineSearchRepository)
    }
}

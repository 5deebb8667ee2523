/*
 * Builds one of two objects on each get call, chosen by kind: 0 gives a
 * PublicationsSearchViewModel, and any other value gives a RemoteKeyValueRepository.
 */
package app.di2

import app.catalog.PublicationsSearchViewModel
import repository.RemoteKeyValueRepository

class MixedProvider(val module: Any, val kind: Int) : hp.d_2<Any> {

    override fun get(): Any {
        return when (kind) {
            0 -> {
                // The second argument is the negation of search.restricted. getInstance throws
                // IllegalStateException if the holder does not exist yet.
                val enableContentRestrictions = !AppComponent2.getInstance()!!.getAppConfiguration().search.restricted
                PublicationsSearchViewModel(true, enableContentRestrictions, 14)
            }
            else -> {
                val newspaperProvider = AppComponent2.getInstance()!!.getNewspaperProvider()
                RemoteKeyValueRepository(newspaperProvider)
            }
        }
    }

}

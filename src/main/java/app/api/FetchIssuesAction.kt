package app.api

import app.catalog2.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.functions.Action

/** Loads the service's catalog anew, for the issues the filter selects. */
class FetchIssuesAction(private val filter: NewspaperFilter, private val service: Service?) : Action {
    override fun run() {
        val service = service ?: return
        filter.setService(service)
        CatalogRegistry.getOrCreateCatalog(service, true)
    }
}

/*
 * Runs as an Rx Action: when a current service exists, it blocks until the thumbnail URL call
 * returns and stores that value as the view model's query; with no service it does nothing.
 */
package publications.search

import app.di2.AppComponent2
import io.reactivex.functions.Action
import services.loadImageUrls
import services.loadThumbnailUrls

class SearchTokenLoader(private val viewModel: PublicationsSearchViewModel) : Action {
    override fun run() {
        AppComponent2.instance().serviceManager().currentService()?.let { service ->
            viewModel.query = loadThumbnailUrls(service).blockingGet()
            // This value is fetched but not kept
            loadImageUrls(service).blockingGet()
        }
    }
}

/*
 * Holds a screen's featured-publication and featured-content states as Resource values, both
 * starting idle, together with a Gson-based cache store and a disposable bag. When the feature
 * flag is on, construction subscribes a change listener to the hotspot controller, and that
 * subscription lives in disposables. Cached documents sit in the companion, so every instance
 * shares them.
 */
package app.catalog

import app.api.GsonWrapper
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.ui.Resource
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import io.reactivex.disposables.CompositeDisposable
import feed.FeedLoader

class FeaturedViewModel {

    var loader: FeedLoader? = null

    var featuredState: Resource<List<FeaturedContent.FeaturedContentPublication>> = Resource.IdleState()
    var featuredContentState: Resource<List<FeaturedContent>> = Resource.IdleState()

    val disposables = CompositeDisposable()
    val gson = GsonBuilder().create()
    val cacheStore = GsonWrapper(gson)

    val eventListener = FeaturedChangeListener(this)

    init {
        if (AppComponent2.get().appConfiguration.features.enabled) {
            disposables.add(AppComponent2.get().hotspotController.observe(eventListener))
        }
    }

    companion object {

        /**
         * Read by the publications search when a FeaturedByHotSpot filter is active. When this is
         * null, no documents are added.
         */
        var cachedDocuments: List<Document>? = null

    }

    /**
     * With several services configured, this is the manager's first service. Otherwise the
     * fallback service is used.
     */
    fun currentService(): Service? {
        return if (AppComponent2.get().serviceManager.services.size > 1) {
            AppComponent2.get().serviceManager.services.firstOrNull()
        } else {
            ErrorFallback.service
        }
    }

    fun resetState() {
        featuredState = Resource.IdleState()
        featuredContentState = Resource.IdleState()
    }

}

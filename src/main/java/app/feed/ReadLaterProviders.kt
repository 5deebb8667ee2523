/*
 * Builds the read-later feed: a ReadLaterProvider for the current user's "readlater" collection,
 * wrapped in a CachingProvider and given a TtsLanguageApplier with clearEnabled set as its article
 * listener.
 */
package app.feed

import app.di2.AppComponent2
import app.fallback.ErrorFallback
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class ReadLaterProviders {

    companion object Builder {
        fun create(): BaseSource {
            val srv = ErrorFallback.service
            val userId = ErrorFallback.service?.userInfo?.userId
            val appContext = AppComponent2.get().appContext
            var languageApplier: TtsLanguageApplier = TtsLanguageApplier(appContext)
            languageApplier.clearEnabled = true

            val collection = Collection()
            collection.id = "readlater"
            collection.name = "Read later"
            collection.count = 1
            val provider = ReadLaterProvider(srv, userId, collection)

            // The cache key joins the user id as text, so a missing user gives "collection_null".
            val cachingProvider: BaseSource = CachingProvider(provider, "collection_" + userId)
            cachingProvider.addListener(languageApplier)
            return cachingProvider
        }
    }
}

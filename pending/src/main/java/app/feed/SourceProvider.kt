/*
 * Builds the feed source the app currently uses from the translation configuration and keeps it in
 * currentSource. createSource stores its pick in currentSource itself, attaches a language applier
 * listener and returns that same object. Each call builds a new source and replaces the previous
 * one.
 */
package app.feed

import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import social.profile.UserProfile

object SourceProvider {
    val factory = SourceFactory()

    var currentSource: BaseSource = factory.createSource()

    class SourceFactory {

        fun createSource(): BaseSource {
            val service = ErrorFallback.getService()
            val config = AppComponent2.getInstance().appConfiguration
            val languageApplier = TtsLanguageApplier(AppComponent2.getInstance().appContext)
            config.translationConfiguration.apply {
                // Branches are tried in order: mode None beats everything, and a non-empty
                // collectionId beats profileId, so with both set the collection feed is built and
                // profileId is only passed into it.
                when {
                    mode == AppConfiguration.Mode.None -> {
                        currentSource = EmptySource(service)
                    }
                    collectionId.isNotEmpty() -> {
                        CollectionProvider(
                            service,
                            profileId,
                            Collection().also { it.c = collectionId; it.e = collectionTitle }
                        ).let { CachingProvider(it, "collectionz_${collectionId}") }.apply { currentSource = this }
                    }
                    profileId.isNotEmpty() -> {
                        currentSource = SocialProfileFeed(service, UserProfile(profileId, null))
                    }
                    else -> {
                        // The cache key uses string interpolation, so with no service it ends in
                        // "null".
                        LatestNewsProvider(service).let { CachingProvider(it, "homefeed_${service?.c}") }.apply { currentSource = this }
                    }
                }

            }

            // The listener is added after the branch, so every kind of source gets it, the empty
            // one included.
            currentSource.addListener(languageApplier)

            return currentSource
        }
    }
}

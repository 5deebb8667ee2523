package common

import app.di2.AppComponent2

/**
 * Whether readers can see and write comments: the feature of the app's configuration.
 */
object CommentsFeature {
    @JvmStatic
    fun isEnabled(): Boolean = AppComponent2.get().appConfiguration.features.commentsEnabled
}

package app.di2

/**
 * Makes clients of the content service's REST API: create returns an implementation of a Retrofit
 * service interface bound to the service's REST root.
 */
interface ServiceLocator {
    fun <T> create(service: Class<T>): T

    companion object {
        /** The app-wide holder, under the name some callers use. */
        @JvmStatic
        fun getInstance(): AppComponent2 = AppComponent2.getInstance()
    }
}

/** The app's configuration, as the book store's callers ask the locator for it. */
fun AppComponent2.getAppConfiguration(): app.config2.AppConfiguration = appConfiguration

/** The user's settings, as the book store's callers ask the locator for them. */
fun AppComponent2.getUserSettings(): app.config2.UserSettings = userSettings

package providers

import app.di2.AppComponent2
import auth.AuthProvider

/**
 * The sign-in providers of this build by name, as factories: campaigns and partners name the one
 * to sign in with (create() makes a new provider).
 */
object ProviderRegistry {

    fun interface Factory {
        fun create(): AuthProvider
    }

    @JvmField
    val providers: MutableMap<String, Factory> = linkedMapOf(
        "google" to Factory { GoogleProvider() },
        "facebook" to Factory { FacebookProvider() },
        "twitter" to Factory { TwitterProvider(AppComponent2.get().appContext) },
        "device" to Factory { DeviceProvider(AppComponent2.get().appContext) },
        "basic" to Factory { BasicProvider() }
    )
}

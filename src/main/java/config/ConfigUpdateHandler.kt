package config

import app.config2.RemoteConfigLoader
import app.di2.AppComponent2

/**
 * Receives each configuration map the remote configuration loader publishes and lays its values
 * over the app's configuration.
 */
class ConfigUpdateHandler(val configService: RemoteConfigLoader) : (Any?) -> Unit {

    override fun invoke(values: Any?) {
        @Suppress("UNCHECKED_CAST")
        val map = values as? Map<String, String> ?: return
        AppComponent2.get().appConfigRepository.applyRemote(map)
    }
}

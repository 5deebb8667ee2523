/*
 * Applies a map from the startup load to the loader, marking it loaded and publishing it; a
 * failure is ignored.
 */
package app.config2

class ConfigLoadCallback(private val loader: RemoteConfigLoader) : Function2<Map<String, String>?, Throwable?, Unit> {
    override fun invoke(configMap: Map<String, String>?, tFailure: Throwable?) {
        if (configMap != null) {
            loader.loaded = true
            loader.configSubject.onNext(configMap)
        }

    }
}

/*
 * Supplies remote configuration as a key-value map held in a BehaviorSubject. On construction it
 * runs CacheConfigListener off the main thread and hands its result to ConfigLoadCallback, then
 * fetches from the current service, or waits for an authorized login if there is none yet. Fetched
 * maps are written to a private file as string-resource XML before being published on the main
 * thread, and getBoolean reads the latest published map.
 */
package app.config2

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.api.ConfigFetcher
import app.reader.toolbar.LoginEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import app.logging.ErrorLogger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class RemoteConfigLoader(internal val context: Context, serviceManager: ServiceManager) {
    private var tag: String = RemoteConfigLoader::class.java.simpleName
    /**
     * BehaviorSubject keeps the latest map, so getBoolean can read it synchronously and late
     * subscribers receive it at once.
     */
    internal val configSubject: BehaviorSubject<Map<String, String>> = BehaviorSubject.create()
    /**
     * Set by the startup callback or a service fetch; once true, later LoginEvents no longer
     * trigger a fetch.
     */
    var loaded: Boolean = false

    init {
        Single.fromCallable(CacheConfigListener(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { configMap, tFailure -> ConfigLoadCallback(this).invoke(configMap, tFailure) }

        // Without a current service, fetching waits for a LoginEvent whose service is authorized,
        // and the loaded check stops repeat fetches once any map has arrived.
        if (serviceManager.currentService == null) {
            EventBus.listen(LoginEvent::class.java).filter { event -> event.service.isAuthorized && !loaded }
                    .subscribe { event -> loadFromService(event.service) }
        } else {
            loadFromService(serviceManager.currentService)
        }
    }

    /**
     * parseBoolean makes only a case-insensitive "true" yield true; a present key with any other
     * value gives false, not the fallback.
     */
    fun getBoolean(key: String, trueStringOrAlt: Boolean): Boolean {
        val config = configSubject.value

        return if (config != null && config.containsKey(key)) {
            java.lang.Boolean.parseBoolean(config[key])
        } else {
            trueStringOrAlt
        }
    }

    @SuppressLint("CheckResult")
    private fun loadFromService(service: Service?) {
        if (service == null) {
            return
        }
        ConfigFetcher.fetchConfig(service)
                .observeOn(Schedulers.io())
                .doOnSuccess { configMap ->
                    // Cache the fetched config as a string-resources XML file
                    val builder = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>")
                    for ((key, value) in configMap) {
                        // Keys and values are HTML-encoded so quotes, ampersands and angle
                        // brackets cannot break the XML.
                        builder.append("<string name=\"" + TextUtils.htmlEncode(key) + "\">" + TextUtils.htmlEncode(value) + "</string>")
                    }
                    val xml = builder.append("</resources>")
                    // The file is named after the class's simple name, and MODE_PRIVATE overwrites
                    // it on each successful fetch.
                    context.openFileOutput(tag, Context.MODE_PRIVATE).use { stream ->
                        stream.write(xml.toString().toByteArray(Charsets.UTF_8))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { configMap, tFailure ->
                    if (configMap != null && !configMap.isEmpty()) {
                        loaded = true
                        configSubject.onNext(configMap)
                    }

                    // Failures are only logged, and any previously published map stays current.
                    if (tFailure != null) {
                        ErrorLogger.tag("RCU FAILED")
                        ErrorLogger.log(tFailure)
                    }
                }
    }
}

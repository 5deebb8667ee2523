/*
 * Builds the sign-in and account-management provider maps from a client config held in
 * configSubject. At construction it first seeds the subject from the stored config on the io
 * scheduler. It then fetches a fresh config, either right away when a service is current or after
 * an authorized login event. Each fetched config is emitted and then written to a private file
 * through ConfigWriter. Providers must be registered with addProvider before the lookups run,
 * because loadProviders only returns registered providers that the config lists.
 */
package account.store

import android.content.Context
import android.content.Intent
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import app.api.CallableTask
import app.api.ImageUrls
import app.reader.toolbar.LoginEvent
import app.logging.ErrorLogger
import auth.AuthProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class AccountManager(
    val context: Context,
    serviceManager: ServiceManager,
) {

    enum class AccountAction {
        signup, sharing
    }

    /**
     * ConfigWriter uses this value as the name of the private file the fetched config is written
     * to.
     */
    var tag: String = AccountManager::class.java.simpleName
    /**
     * Holds only the latest config, which loadProviders reads synchronously through value; it
     * stays null until the stored or fetched config arrives.
     */
    val configSubject: BehaviorSubject<JsonElement> = BehaviorSubject.create()

    /**
     * Registry of providers keyed by id; its insertion order decides the order of every map
     * loadProviders returns.
     */
    val providers = LinkedHashMap<String, AuthProvider>(3)

    /**
     * Becomes true only after a non-null fetched config, and from then on login events stop
     * triggering refreshes.
     */
    var loaded = false

    init {
        // Seeds configSubject from the stored config (CallableTask kind 1); ConfigUpdater drops a null response and any
        // error.
        val updater = ConfigUpdater(this)
        Single.fromCallable(CallableTask(this, 1)).subscribeOn(Schedulers.io())
            .subscribe { response, error -> updater(response as JsonElement?, error) }

        if (serviceManager.currentService != null) {
            refreshConfig()
        }

        // Login events trigger a refresh only while the service is authorized and no fetched
        // config has arrived yet.
        EventBus.listen(LoginEvent::class.java).filter {
            it.service.isAuthorized && !loaded
        }.subscribe { refreshConfig() }
    }

    /**
     * Fetch errors and null responses are ignored and leave state unchanged; the config is emitted
     * before it is written, and write errors go to ErrorLogger.
     */
    fun refreshConfig() = ImageUrls.fetchClientConfig()
        .subscribe { response: JsonElement?, _: Throwable? ->
            response?.run {
                loaded = true
                configSubject.onNext(this)
                Single.fromCallable(ConfigWriter(this@AccountManager, this))
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, ErrorLogger)
            }
        }

    fun loadProviders(action: String): Map<String, AuthProvider> {

        // Returns an empty map when no config has arrived yet or the config is not a JSON object;
        // otherwise it expects ui, then the action, then an externalSystems array of objects with
        // name and isPrimary.
        return configSubject.value
            ?.let { json ->
                (if (json !is JsonObject) emptyMap<String, AuthProvider>()
                else {
                    val externalSystems = json.getAsJsonObject().getAsJsonObject("ui")
                        .getAsJsonObject(action).getAsJsonArray("externalSystems")
                    LinkedHashMap<String, AuthProvider>(providers.size).apply {
                        // Maps each listed system name to its isPrimary flag; when a name appears
                        // twice, the later entry's flag wins.
                        val order =
                            HashMap<String, Boolean>().apply { externalSystems.forEach { system ->
                                val systemObj = system.asJsonObject
                                val name: String = systemObj["name"].asString
                                val primary: Boolean = systemObj["isPrimary"].asBoolean
                                put(name, primary)
                            } }
                        // Walks the registered providers, so the order follows addProvider and not
                        // the config; for example, with a, b, c registered and the config listing
                        // c as primary plus a, the result is {a, c} with c primary.
                        providers.values.forEach { provider ->
                            if (order.containsKey(provider.id)) {
                                // setPrimary changes the shared provider object, so its flag
                                // reflects whichever action was loaded last, signIn or
                                // manageAccount.
                                provider.setPrimary(order[provider.id] ?: false)
                                this[provider.id] = provider
                            }
                        }
                    }
                })
            } ?: emptyMap()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only providers listed for manageAccount receive the result, and each call re-reads the
        // config.
        manageAccountProviders().values.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    fun findProvider(id: String): AuthProvider? = manageAccountProviders()[id]

    fun hasSingleSignInProvider(): Boolean {
        // True only for exactly one sign-in provider that is primary; each signInProviders call
        // rebuilds the map from the config.
        return signInProviders().values.size == 1 && signInProviders().values.first().isPrimary()
    }

    fun signInProviders(): Map<String, AuthProvider> {
        return loadProviders("signIn")
    }

    fun manageAccountProviders(): Map<String, AuthProvider> {
        return loadProviders("manageAccount")
    }

    /** Same as signInProviders. */
    fun getSignInProviders(): Map<String, AuthProvider> = signInProviders()

    /** The systems a white-label account links with: those listed for managing the account. */
    fun getWhiteLabelSignInProviders(): Map<String, AuthProvider> = manageAccountProviders()

    /**
     * Registering an id again replaces the provider but keeps the id's original position in the
     * map's order.
     */
    fun addProvider(provider: AuthProvider) {
        providers[provider.id] = provider
    }
}

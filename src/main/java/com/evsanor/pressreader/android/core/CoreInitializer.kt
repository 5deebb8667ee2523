package com.evsanor.pressreader.android.core

import app.api.ImageUrls
import app.catalog2.CatalogRegistry
import app.di2.AppComponent2
import app.logging.ErrorLogger
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.ui.RoutingCallback
import events.EventBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import session.UserSession

/**
 * Starts the core once the component is built: announces the current service (LoadingEvent, and
 * LoginEvent when its sign-in is restored), loads its client configuration into the current
 * [UserSession] and refreshes its catalog; afterwards it does the same whenever the set of
 * services changes and another service became current.
 */
object CoreInitializer {

    private val disposables = CompositeDisposable()

    @Volatile
    private var activeService: Service? = null

    @Volatile
    private var sessionLoad: Disposable? = null

    @JvmStatic
    fun init(component: AppComponent2) {
        disposables.clear()
        val serviceManager = component.serviceManager
        activate(serviceManager.getCurrentService())
        disposables.add(
            EventBus.listen(ServiceManager.ServicesChangedEvent::class.java)
                .subscribe({
                    val current = serviceManager.getCurrentService()
                    if (current !== activeService) {
                        activate(current)
                    }
                }, ErrorLogger)
        )
    }

    /** Makes the service the one the app works with (null when none is registered). */
    @JvmStatic
    fun activate(service: Service?) {
        activeService = service
        if (service == null) {
            return
        }
        EventBus.post(LoadingEvent(service))
        if (service.isAuthorized) {
            EventBus.post(LoginEvent(service))
        }
        loadSession(service)
        CatalogRegistry.getOrCreateCatalog(service, true)
    }

    /** Loads the service's client configuration and publishes it as the current session. */
    @JvmStatic
    fun loadSession(service: Service) {
        sessionLoad?.let { disposables.remove(it) }
        disposables.add(
            ImageUrls.fetchClientConfig()
                .map(RoutingCallback(service, 1))
                .subscribeOn(Schedulers.io())
                .subscribe({ session -> UserSession.getSubject().onNext(session as UserSession) }, ErrorLogger)
                .also { sessionLoad = it }
        )
    }
}

/*
 * Exposes three EventBus streams: authorized login events mapped to the manager's current service,
 * loading events whose service equals the current one, and the display names of DiggitListener
 * events' services. getService reads the manager on every call, so each event is compared against
 * whatever service is current when it arrives.
 */
package app.action

import app.config2.AppConfiguration
import events.EventBus
import app.reader.toolbar.DiggitListener
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import androidx.lifecycle.ViewModel

class ServiceViewModel(
    private val serviceManager: ServiceManager,
    private val appConfiguration: AppConfiguration,
) : ViewModel() {

    init {
        // Reads the current service once before the streams are built
        serviceManager.currentService
    }

    var serviceStream =
        EventBus.listen(LoginEvent::class.java).filter(ServiceVersionSelector)
            .map { getService() }

    var selectedServiceStream = EventBus.listen(LoadingEvent::class.java)
        .filter { it.service == getService() }
        .map { it.service }

    var configStream =
        EventBus.listen(DiggitListener::class.java)
            .map(ServiceTitleSelector)

    fun getService(): Service? {
        return serviceManager.currentService
    }
}

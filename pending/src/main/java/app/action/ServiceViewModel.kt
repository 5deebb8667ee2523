package app.action

import app.config2.AppConfiguration
import app.events.EventBus
import app.reader.toolbar.DiggitListener
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import p1.v_2

class ServiceViewModel(
    private val serviceManager: ServiceManager,
    private val appConfiguration: AppConfiguration,
) : v_2() {

    init {
        // Reads the current service once before the streams are built
        serviceManager.service
    }

    /**
     * Passes only LoginEvents accepted by ServiceVersionSelector and emits the service current at
     * that moment, not the event's own service.
     */
    var serviceStream =
        EventBus.get().forEvents<LoginEvent>().filter(ServiceVersionSelector)
            .map { getService() }

    /**
     * Passes only LoadingEvents whose service equals the current one, re-read for every event.
     */
    var selectedServiceStream = EventBus.get().forEvents<LoadingEvent>()
        .filter { it.service == getService() }
        .map { it.service }

    var configStream =
        EventBus.get().forEvents<DiggitListener>()
            .map(ServiceTitleSelector)

    fun getService(): Service {
        return serviceManager.service
    }
}

package app.access

import com.evsanor.pressreader.android.core.Service

/**
 * The services an issue can be read from, and the one chosen; shown when there is more than one.
 */
data class ServiceSelector(val services: List<Service>, val selected: Service?) {
    val isVisible: Boolean
        get() = services.size > 1
}

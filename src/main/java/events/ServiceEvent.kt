package events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the event bus when a service's account changes: a user signed in to it ([LOGIN]),
 * signed out ([LOGOUT]), or its details (access, profile) were updated ([UPDATED]).
 */
class ServiceEvent(@JvmField val service: Service, @JvmField val type: Int) {
    companion object {
        const val LOGIN = 0
        const val LOGOUT = 1
        const val UPDATED = 2
    }
}

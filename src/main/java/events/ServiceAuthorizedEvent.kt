package events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the event bus when a service has been registered or signed in and stored. [context] is
 * what the screen that started the authorization left in ServiceManager.authorizationContext, or
 * null.
 */
class ServiceAuthorizedEvent(@JvmField val service: Service, @JvmField val context: Any?)

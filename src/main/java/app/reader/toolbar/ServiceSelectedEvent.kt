package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when an order picked the service it is placed with. */
class ServiceSelectedEvent(@JvmField val service: Service)

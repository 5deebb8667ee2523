package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when a service is loaded, selected or removed. */
class LoadingEvent(@JvmField val service: Service)

package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when a service's configuration changed. */
class DiggitListener(@JvmField val service: Service)

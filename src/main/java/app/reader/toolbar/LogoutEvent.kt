package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when a service's user signs out. */
class LogoutEvent(@JvmField val service: Service)

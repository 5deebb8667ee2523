package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the event bus when a service's user signs in or its session is restored. */
class LoginEvent(@JvmField val service: Service)

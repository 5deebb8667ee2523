package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Asks the status caches to forget a service's subscription status and read it again. */
class ResetStatusEvent(@JvmField val service: Service)

package app.async

import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * gson is a plain constructor parameter, not a property, so it is not kept.
 */
class BookServiceContext(val serviceManager: ServiceManager,
                         gson: Gson)

package app.async

import app.config2.GeneralInfo
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Carries the service manager and general info that license requests read.
 */
class BookServiceConfig(val serviceManager: ServiceManager, val generalInfo: GeneralInfo)

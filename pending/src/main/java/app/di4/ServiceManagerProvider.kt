/*
 * Builds a new TrialEligibilityService from a ServiceManager fetched through the injected a_2
 * provider on each get() call; the module is only checked for null.
 */
package app.di4

import app.api.TrialEligibilityService
import app.modules.AppModule
import com.evsanor.pressreader.android.core.ServiceManager
import hp.d_2
import java.util.Objects
import tq.a_2

internal class ServiceManagerProvider constructor(
    private val module: AppModule?,
    private val serviceManagerProvider: a_2<ServiceManager>,
) : d_2<TrialEligibilityService?> {
    override fun get(): TrialEligibilityService? {
        val serviceManager: ServiceManager = serviceManagerProvider.get()
        // This check runs after the service manager is fetched, so a null module throws only once
        // that fetch has happened.
        Objects.requireNonNull(module)
        val result: TrialEligibilityService =
            TrialEligibilityService(serviceManager)
        return result
    }
}

/*
 * Forwards the service the user picks, unchanged, to the handler of a select-service action.
 */
package app.account.ui

import app.payment.BundleAction
import com.evsanor.pressreader.android.core.Service

class SelectServiceCallback(val serviceHandler: BundleAction.SelectService) : (Service) -> Unit {

    override fun invoke(service: Service): Unit =
        serviceHandler.callback(service)

}

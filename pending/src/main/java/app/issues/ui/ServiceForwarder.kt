/*
 * Adapts a service handler into a function that passes each selected service to its
 * onServiceSelected callback.
 */
package app.issues.ui

import app.payment.PaymentOptionsHandlers
import com.evsanor.pressreader.android.core.Service

class ServiceForwarder(private val holder: PaymentOptionsHandlers.ServiceHandler) : (Service) -> Unit {
    override fun invoke(service: Service) {
        holder.onServiceSelected.invoke(service)
    }
}

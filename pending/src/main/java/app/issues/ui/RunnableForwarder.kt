/*
 * Runs the payment action's stored action as a no-argument function.
 */
package app.issues.ui

import app.payment.PaymentOptionsHandlers

class RunnableForwarder(private val holder: PaymentOptionsHandlers.PaymentAction) : () -> Unit {
    override fun invoke() {
        holder.action.invoke()
    }
}

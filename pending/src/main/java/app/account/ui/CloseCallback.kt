/*
 * No-argument function object that asks the payment options fragment to close.
 */
package app.account.ui

class CloseCallback(val fragment: BundlePaymentOptionsFragment) : () -> Unit {

    override fun invoke() {
        fragment.close(0, null)
    }

}

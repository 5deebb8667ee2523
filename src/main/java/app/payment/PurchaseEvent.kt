package app.payment

/**
 * Progress of one purchase or restore, as the payment screens show it: [Started] opens the
 * progress dialog, [Success] or [Error] ends it.
 */
sealed class PurchaseEvent {
    object Started : PurchaseEvent()

    /** [data] is what the service answered to the submitted purchase. */
    class Success(val data: Any?) : PurchaseEvent()

    class Error(val message: String) : PurchaseEvent()
}

package app.catalog.books

import billing.BillingService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The store connection the publications hub keeps while its view is shown, so the trial flow can
 * ask the store at once. isAvailable stays false while stopped or when the store cannot be
 * reached.
 */
class TrialBillingHelper(val billingService: BillingService) {

    var isAvailable: Boolean = false
        private set

    val connection = Connection()

    inner class Connection {
        private var check: Disposable? = null

        /** Connects to the store; a second start while connected does nothing. */
        fun start() {
            if (check != null) return
            check = billingService.isAvailable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isAvailable = it }, { isAvailable = false })
        }

        fun stop() {
            check?.dispose()
            check = null
            isAvailable = false
        }
    }
}

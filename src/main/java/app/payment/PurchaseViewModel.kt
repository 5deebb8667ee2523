package app.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.di2.AppComponent2
import app.orders.IssueRepository
import app.request.ApiResponse
import app.request.ErrorResult
import app.ui.Outcome
import app.ui.Success
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import app.ui.Resource
import app.ui.ResourceProvider
import billing.BillingException
import billing.BillingService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import provider.PurchaseSubmitter

/**
 * Base of the payment screens' view models: runs a store purchase of one product and hands the
 * bought purchase to the content service. [progressMessage] tells the screen how the purchase goes,
 * [inProgress] is true while it runs.
 */
open class PurchaseViewModel(
    val issueRepository: IssueRepository,
    val billingService: BillingService,
    val appConfiguration: AppConfiguration,
    val purchaseSubmitter: PurchaseSubmitter,
    val resourceProvider: ResourceProvider,
    val userSettings: UserSettings,
    val paymentDelegate: PaymentDelegate,
    val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /** Text the offered options are narrowed to; null shows them all. */
    val query = MutableLiveData<String?>()

    /** State of what this screen itself loads. */
    val state = MutableLiveData<Resource<*>>(Resource.IdleState<Any>())

    /** True while a purchase runs. */
    val inProgress = MutableLiveData(false)

    val progressMessage = MutableLiveData<PurchaseEvent>()

    /** Messages for the user that need no answer. */
    val message = MutableLiveData<String>()

    /** Screens to open for the user, such as sign-in before a purchase. */
    val navigation = MutableLiveData<Navigation?>()

    private val purchases = CompositeDisposable()

    /** Reads the screen's arguments; [ARG_QUERY] narrows the options. */
    open fun parseArguments(args: Bundle) {
        query.value = args.getString(ARG_QUERY)
        // An order that needs no payment (OrderHelper: payment off and nothing blocking it) is
        // confirmed instead of offered.
        if (args.getBoolean(ARG_PREMIUM_CONFIRMATION)) {
            val confirmation = Bundle()
            confirmation.putParcelable(PremiumConfirmationFragment.NEWSPAPER_INFO, args.getParcelable<android.os.Parcelable>(ARG_NEWSPAPER_INFO))
            confirmation.putInt(PremiumConfirmationFragment.FRAGMENT_TYPE_KEY, PremiumConfirmationFragment.CONTENT_TYPE_PREMIUM)
            navigate(Navigation.Open(Navigation.Target.Confirmation, confirmation, REQUEST_CONFIRMATION))
        }
    }

    /**
     * Buys the product through the store and submits the purchase to the current service. A
     * product whose details were never loaded, a refused store flow or a failed submission all
     * end in [PurchaseEvent.Error].
     */
    fun purchaseProduct(activity: Activity, productId: String?) {
        val details = productId?.let(paymentDelegate::productDetails)
        inProgress.value = true
        progressMessage.value = PurchaseEvent.Started
        val purchase = if (details == null) {
            Single.error<Purchase>(BillingException(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Product $productId is not available"))
        } else {
            billingService.purchase(activity, details)
        }
        purchases.add(
            purchase
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bought -> PurchaseFinishAction(this, bought)() }, { error ->
                    inProgress.value = false
                    progressMessage.value = PurchaseEvent.Error(error.message ?: "")
                })
        )
    }

    /** Who hears of purchases for analytics. */
    val purchaseTracker: AnalyticsTracker
        get() = analyticsTracker

    /** Where bought purchases are handed to the service. */
    val purchaseRepository: PurchaseSubmitter
        get() = purchaseSubmitter

    /** The order the screen was opened for; none (an empty response) by default. */
    open val _getIssueResponse: GetIssuesResponse
        get() = GetIssuesResponse()

    /** What a purchase runs with: the service of the account in use. */
    class Args(val service: Service)

    fun getArgs(): Args = Args(AppComponent2.get().serviceManager.currentService)

    /** The end of a restore, told to the screen as the last [progressMessage]. */
    inner class ResultUpdater {
        fun update(outcome: Outcome) {
            inProgress.value = false
            progressMessage.value = when (outcome) {
                is Success<*> -> PurchaseEvent.Success(outcome.data)
                is outcome.ErrorResult -> PurchaseEvent.Error(outcome.error.message ?: "")
                else -> null
            }
        }
    }

    val purchaseResult = ResultUpdater()

    /**
     * Hands the store's record of past purchases to the service, which grants what it had not
     * yet; [PurchaseAction.NothingToRestore] when there is nothing new.
     */
    fun restorePurchases() {
        inProgress.value = true
        progressMessage.value = PurchaseEvent.Started
        if (AppComponent2.get().serviceManager.currentService == null) {
            purchaseResult.update(outcome.ErrorResult(IllegalStateException("No service to restore to")))
            return
        }
        @Suppress("UNCHECKED_CAST")
        purchases.add(
            billingService.queryPurchaseHistory()
                .flatMap { records -> PurchaseHistoryHandler(this)(records) as Single<ApiResponse> }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PurchaseResultHandler(this)::invoke, PurchaseErrorHandler(this)::invoke)
        )
    }

    /** Hands a bought purchase to the current service; its answer ends the purchase. */
    fun handlePurchase(purchase: Purchase) {
        purchases.add(
            purchaseSubmitter.buildPurchaseRequest(getArgs().service, purchase)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    inProgress.value = false
                    val result = response.result
                    progressMessage.value = if (result is ErrorResult) {
                        PurchaseEvent.Error(result.error.message ?: "")
                    } else {
                        PurchaseEvent.Success(response)
                    }
                }, { error ->
                    inProgress.value = false
                    progressMessage.value = PurchaseEvent.Error(error.message ?: "")
                })
        )
    }

    fun navigate(target: Navigation) {
        navigation.value = target
    }

    /** Results of screens this one opened (sign-in, registration); none is handled here. */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onCleared() {
        super.onCleared()
        purchases.clear()
    }

    companion object {
        const val ARG_QUERY = "query"
        const val ARG_PREMIUM_CONFIRMATION = "PaymentViewModelPremiumConfirmationKey"
        const val ARG_NEWSPAPER_INFO = "newspaper_info"
        const val REQUEST_CONFIRMATION = 2003
    }
}

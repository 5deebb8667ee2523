package billing

import android.app.Activity
import android.content.Context
import account.store.BillingResultListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The app's side of the store's billing: product lookups, owned purchases, acknowledgement and the
 * purchase flow. Every call connects first; when the store cannot be reached the answers are
 * "nothing": no products, no purchases, no access, and a purchase fails with [BillingException].
 */
class BillingService(context: Context) : PurchasesUpdatedListener {

    private val purchaseUpdates = PublishSubject.create<PurchaseUpdate>()

    private val client: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    private class PurchaseUpdate(val result: BillingResult, val purchases: List<Purchase>)

    /** Resolves with the store's answer to a connection attempt; an open connection answers OK. */
    private fun connect(): Single<BillingResult> = Single.create { emitter ->
        if (client.isReady) {
            emitter.onSuccess(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
            )
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (!emitter.isDisposed) emitter.onSuccess(billingResult)
                }

                override fun onBillingServiceDisconnected() {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(
                            BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                                .build()
                        )
                    }
                }
            })
        }
    }

    /** True only when the store answered the connection with OK. */
    fun isAvailable(): Single<Boolean> =
        connect().map { it.responseCode == BillingClient.BillingResponseCode.OK }

    /**
     * Details of the given product ids, looked up as in-app products and as subscriptions. Ids the
     * store does not know are left out; an unreachable store gives an empty list.
     */
    fun queryProducts(productIds: List<String>): Single<List<ProductDetails>> {
        if (productIds.isEmpty()) return Single.just(emptyList())
        return connect().flatMap<List<ProductDetails>> { connection ->
            if (connection.responseCode != BillingClient.BillingResponseCode.OK) {
                Single.just(emptyList<ProductDetails>())
            } else {
                Single.zip(
                    queryProducts(productIds, BillingClient.ProductType.INAPP),
                    queryProducts(productIds, BillingClient.ProductType.SUBS)
                ) { inApp: List<ProductDetails>, subs: List<ProductDetails> -> inApp + subs }
            }
        }
    }

    private fun queryProducts(productIds: List<String>, type: String): Single<List<ProductDetails>> =
        Single.create { emitter ->
            val products = productIds.distinct().map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            client.queryProductDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onSuccess(details)
                } else {
                    emitter.onSuccess(emptyList())
                }
            }
        }

    /** The purchases the store reports as bought (not pending), of both product types. */
    fun queryPurchases(): Single<List<Purchase>> = connect().flatMap<List<Purchase>> { connection ->
        if (connection.responseCode != BillingClient.BillingResponseCode.OK) {
            Single.just(emptyList<Purchase>())
        } else {
            Single.zip(
                queryPurchases(BillingClient.ProductType.INAPP),
                queryPurchases(BillingClient.ProductType.SUBS)
            ) { inApp: List<Purchase>, subs: List<Purchase> -> inApp + subs }
        }
    }

    private fun queryPurchases(type: String): Single<List<Purchase>> = Single.create { emitter ->
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                emitter.onSuccess(purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED })
            } else {
                emitter.onSuccess(emptyList())
            }
        }
    }

    /**
     * The store's record of every purchase made by this store account, of both product types; an
     * unreachable store gives none.
     */
    fun queryPurchaseHistory(): Single<List<PurchaseHistoryRecord>> = connect().flatMap<List<PurchaseHistoryRecord>> { connection ->
        if (connection.responseCode != BillingClient.BillingResponseCode.OK) {
            Single.just(emptyList<PurchaseHistoryRecord>())
        } else {
            Single.zip(
                queryPurchaseHistory(BillingClient.ProductType.INAPP),
                queryPurchaseHistory(BillingClient.ProductType.SUBS)
            ) { inApp: List<PurchaseHistoryRecord>, subs: List<PurchaseHistoryRecord> -> inApp + subs }
        }
    }

    private fun queryPurchaseHistory(type: String): Single<List<PurchaseHistoryRecord>> = Single.create { emitter ->
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(type).build()
        client.queryPurchaseHistoryAsync(params) { result, records ->
            emitter.onSuccess(if (result.responseCode == BillingClient.BillingResponseCode.OK) records ?: emptyList() else emptyList())
        }
    }

    /** Bought purchases the app has not acknowledged yet. */
    fun queryUnacknowledgedPurchases(): Observable<Purchase> =
        queryPurchases().flattenAsObservable { purchases -> purchases.filter { !it.isAcknowledged } }

    /** Acknowledges one purchase; the store's answer is only logged. */
    fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.acknowledgePurchase(params) { result ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.tag("BillingService").w("acknowledge failed: %d %s", result.responseCode, result.debugMessage)
            }
        }
    }

    /** True when the store holds a bought purchase with this token. */
    fun checkAccess(token: String): Single<Boolean> =
        queryPurchases().map { purchases -> purchases.any { it.purchaseToken == token } }

    /**
     * Runs the store's purchase screen for one product and resolves with the bought purchase. A
     * refused flow, a cancel or any store error fails with [BillingException].
     */
    fun purchase(activity: Activity, productDetails: ProductDetails): Single<Purchase> =
        connect().flatMap<Purchase> { connection ->
            if (connection.responseCode != BillingClient.BillingResponseCode.OK) {
                Single.error<Purchase>(BillingException(connection))
            } else {
                val updates = purchaseUpdates.firstOrError()
                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
                    )
                    .build()
                val launch = client.launchBillingFlow(activity, params)
                if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                    Single.error<Purchase>(BillingException(launch))
                } else {
                    updates.flatMap<Purchase> { update ->
                        val bought = update.purchases.firstOrNull { productDetails.productId in it.products }
                        if (update.result.responseCode == BillingClient.BillingResponseCode.OK && bought != null) {
                            Single.just(bought)
                        } else {
                            Single.error<Purchase>(BillingException(update.result))
                        }
                    }
                }
            }
        }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A bought (or already owned) product is acknowledged, as the store requires.
        BillingResultListener(this).onBillingResult(billingResult)
        purchaseUpdates.onNext(PurchaseUpdate(billingResult, purchases ?: emptyList()))
    }
}

/** A store answer other than OK; [responseCode] is one of BillingClient.BillingResponseCode. */
class BillingException(val responseCode: Int, message: String?) : Exception(message) {
    constructor(result: BillingResult) : this(result.responseCode, result.debugMessage)
}

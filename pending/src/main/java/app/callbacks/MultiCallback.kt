/*
 * Bundles unrelated callbacks around one untyped target, and each method casts the target to the
 * type it expects. The main path looks up an issue purchase: it turns the current order into a
 * tagged request body, calls get-issues, maps the reply through IssuesResponseMapper, blocks for
 * the result and hands it to the emitter. The other methods record dropped events from a cursor,
 * finish a payment, forward a task outcome, finish an activity, subscribe topics and reset
 * metrics. Calling a method whose cast does not match the target throws ClassCastException.
 */
package app.callbacks

import android.database.Cursor

import activities.PressActivity

import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.ui.IssuePurchaseModel

import eventbus.AppEvents

import iap.IssuesResponseMapper
import iap.MapperAdapter

import iapmodel.IssuePurchaseState

import ids.IdsRefreshFlag

import issues.IssuesRepository

import logtree.AppLog

import messaging.TopicSubscriptions

import metrics.DroppedEvent

import app.ixdarix.NewspaperOpenHelper

import network.ApiCalls

import orders.OrderFlow
import app.ui.OrderHelper

import payment.PaymentFragment

import persistence.SqlEventStore

import requests.ApiRequest

import rx.Emitter
import rx.OnSubscribe
import rx.RxSingle

import rxfunctions.Predicate

import rxschedulers.RxSchedulers

import rxsingle.CreatedSingle
import rxsingle.MappedSingle

import synchronization.LockGuard

import tasks.PendingTask
import tasks.SuccessTaskContinuation
import tasks.TaskContinuation
import tasks.TaskSource

class MultiCallback(val target: Any?) : LockGuard.LockedSection<Any?>,
    OrderFlow.ResultListener, SqlEventStore.QueryFunction<Any?, Any?>,
    TaskContinuation<Any?, Any?>, SuccessTaskContinuation<Any?, Any?>,
    OrderHelper.PurchaseListener, Predicate<Any?>, OnSubscribe<Any?> {

    override fun subscribe(emitter: Emitter<Any?>) {
        val model = target as IssuePurchaseModel
        val order = model.orderHelper.order
        val service = order.service
        // A missing or restricted service yields the empty default state in the else branch, with
        // no network call.
        if (service != null && !service.isRestricted) {
            val repository = model.purchaseRepository
            val cid = order.cid
            val currentOrder = model.orderHelper.order
            val issueDate = currentOrder.issue.date
            val currentService = currentOrder.service
            val single: RxSingle<*>
            // Without an issue date there is nothing to query, so the same empty state is returned
            // directly.
            if (issueDate == null) {
                single = RxSingle.just(IssuePurchaseState(false, true, ArrayList<IapProduct>(), 0, false, ""))
            } else {
                val issuesRepository = repository.issuesRepository
                val builder = StringBuilder()
                // The body always carries the CID, the formatted issue date and emulate set to 1.
                // The store tag and the device-id tags below are added only when their conditions
                // hold.
                builder.append(
                    "<CID>" + cid + "</CID><issueDate>" +
                        IssuesRepository.Formats.issueDateFormat().format(issueDate) +
                        "</issueDate><emulate>1</emulate>"
                )
                if (!issuesRepository.config.features.isGoogleStoreDisabled) {
                    builder.append("<google-store>1</google-store>")
                }
                if (currentService.isTrackingAllowed()) {
                    builder.append("<advertising-id>" + issuesRepository.deviceInfo.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + issuesRepository.deviceInfo.vendorId + "</vendor-id>")
                    val idsRefreshFlag = IdsRefreshFlag(issuesRepository.context)
                    // The flag is cleared right after its tag is added, so each time the flag is
                    // set, the force-update tag goes out in one request only.
                    if (idsRefreshFlag.isSet()) {
                        builder.append("<force-update-ids>1</force-update-ids>")
                        idsRefreshFlag.clear()
                    }
                }
                val endpoint = currentService.endpoint()
                val request = ApiRequest(endpoint, "get-issues", builder.toString())
                val call = ApiCalls.execute(issuesRepository.apiClient, request)
                val mapper = MapperAdapter(IssuesResponseMapper(repository), 0)
                single = MappedSingle(call, mapper).observeOn(RxSchedulers.background)
            }
            // blockingGet waits on the calling thread until the lookup finishes, so subscribe
            // returns only after the emitter has received a value.
            val result = single.blockingGet()
            (emitter as CreatedSingle.SingleEmitterImpl<Any?>).onSuccess(result)
        } else {
            val state = IssuePurchaseState(false, true, ArrayList<IapProduct>(), 0, false, "")
            (emitter as CreatedSingle.SingleEmitterImpl<Any?>).onSuccess(state)
        }
    }

    override fun apply(value: Any?): Any? {
        val store = target as SqlEventStore
        val cursor = value as Cursor
        // In each row, column 0 is a count and column 1 a log source. Every row is recorded as
        // dropped for reaching the retry limit.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val logSource = cursor.getString(1)
            store.recordDropped(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, logSource)
        }
        return null
    }

    override fun onComplete(result: Boolean) {
        val fragment = target as PaymentFragment
        // A false result does nothing: no event is posted, no navigation happens and the fragment
        // stays open.
        if (result) {
            AppLog.tag("Payment")
            AppLog.debug("item purchased: ${fragment.response?.title()} ${fragment.response?.issueDate()}")
            val response = fragment.response
            // The event is posted before any navigation, so listeners learn of the purchase even
            // when autoOpen is off.
            AppEvents.bus.post(OrderHelper.PurchaseEvent(response?.newspaper, response?.cid()))
            // Comparing with true treats a null response or a null flag as false.
            if (fragment.response?.autoOpen == true) {
                val activity = fragment.activity as PressActivity?
                NewspaperOpenHelper.open(activity, fragment.response?.cid(), fragment.response?.issueDate())
            }
            // -1 equals Activity.RESULT_OK.
            fragment.finishWithResult(-1, null)
        }
    }

    override fun test(obj: Any?): Boolean {
        return (target as (Any?) -> Boolean)(obj)
    }

    override fun onTaskComplete(task: PendingTask<Any?>): Any? {
        val source = target as TaskSource<Any?>
        // Copies the outcome onto the source: the result on success, otherwise the exception,
        // which must then be non-null or the !! throws.
        if (task.isSuccessful()) {
            source.setResult(task.getResult())
        } else {
            source.setException(task.getException()!!)
        }
        return null
    }

    override fun onResult() {
        (target as Main).finish()
    }

    override fun proceed(value: Any?): PendingTask<Any?> {
        // The target must be a String and the value a TopicSubscriptions, or the casts throw.
        return FirebaseMessaging.c(target as String, value as TopicSubscriptions) as PendingTask<Any?>
    }

    override fun get(): Any? {
        (target as BatchUploader).metricsStore.resetMetrics()
        return null
    }
}

/*
 * Stands in for several RxJava callbacks, with kind choosing the behavior and payload cast to
 * match, so a mismatch throws ClassCastException. As a Function, kinds 0 to 2 invoke payload as a
 * lambda, and any other kind checks bundle access for the product id in payload. As a Consumer,
 * kind 0 clears a pending operation, kind 1 posts the value to a MutableLiveData, and any other
 * kind enqueues a page-set runnable on a view.
 */
package app.library3

import app.ui.IssueAccessState
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import views.CreatePageSetRunnable
import java.util.Date
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class MultiCallback<T, R>(
    val payload: Any,
    val kind: Int
) : Consumer<T>, Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T & Any): R = when (kind) {
        0 -> {
            (payload as (T) -> Any?).invoke(t)
        }

        1 -> {
            (payload as (T) -> Any?).invoke(t)
        }

        2 -> {
            (payload as (T) -> Any?).invoke(t)
        }

        else -> {
            val productId = payload as String
            val accessState = t as IssueAccessState
            // The first entitlement for the product supplies the bundle id even if it has expired.
            // For example, an expired entitlement for product P in bundle B, plus an unexpired one
            // listing B, gives true.
            val entitlement = accessState.entitlements.firstOrNull { it.productId == productId }
            var hasAccess = false
            if (entitlement != null) {
                val bundleId = entitlement.bundleId
                val now = Date().time
                // The bundle counts only when an entitlement that has not expired yet covers it
                hasAccess = accessState.entitlements
                    .filter { it.expiresAt > now }
                    .flatMap { it.bundleIds }
                    .contains(bundleId)
            }
            hasAccess
        }
    } as R

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T & Any) {
        when (kind) {
            0 -> {
                val holder = payload as PendingOperationHolder
                // Setting null drops the held pending operation. The value t is ignored.
                holder.pendingOperation.set(null)
            }

            1 -> {
                (payload as MutableLiveData<T>).postValue(t)
            }

            else -> {
                // The view enqueues a new CreatePageSetRunnable for itself, and t is ignored.
                val view = payload as CreatePageSetContextView
                view.enqueue(CreatePageSetRunnable(view))
            }
        }
    }
}

/*
 * Adapts target to an RxJava Consumer. Kinds 0 to 6 hand the value to a function target, and any
 * other kind treats the value as a Throwable and shows its message as a long toast on a comments
 * thread view.
 */
package account

import android.widget.Toast
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

class ToastingConsumer(val target: Any, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(value)
            1 -> (target as (Any?) -> Unit).invoke(value)
            2 -> (target as (Any?) -> Unit).invoke(value)
            3 -> (target as (Any?) -> Unit).invoke(value)
            4 -> (target as (Any?) -> Unit).invoke(value)
            5 -> (target as (Any?) -> Unit).invoke(value)
            6 -> (target as (Any?) -> Unit).invoke(value)
            else -> {
                val threadView = target as BaseCommentsThreadView
                val error = value as Throwable
                Toast.makeText(threadView.context, error.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}

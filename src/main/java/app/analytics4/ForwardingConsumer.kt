/*
 * Adapts a stored object into an RxJava Consumer whose action is chosen by type on each call.
 * Owner and value are cast only inside accept, so a mismatched owner or value fails when an item
 * arrives, not at construction.
 */
package app.analytics4

import com.evsanor.pressreader.android.NewspaperView

// Types 0 to 4 forward to a function, any other type logs an error for a NewspaperView
class ForwardingConsumer(
    val owner: Any,
    val type: Int
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        when (type) {
            0 -> (owner as (Any?) -> Any?).invoke(value)
            1 -> (owner as (Any?) -> Any?).invoke(value)
            2 -> (owner as (Any?) -> Any?).invoke(value)
            3 -> (owner as (Any?) -> Any?).invoke(value)
            4 -> (owner as (Any?) -> Any?).invoke(value)
            else -> {
                // Here owner must be a NewspaperView and value a Throwable, or these casts throw
                // ClassCastException.
                val view = owner as NewspaperView
                val error = value as Throwable
                val tag = view.logTag
                val logger = timber.log.Timber.Forest
                // Timber applies the tag to the next log call only, so it is set right before e.
                logger.tag(tag)
                logger.e(error)
            }
        }
    }
}

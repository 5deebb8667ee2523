package account

import io.reactivex.functions.Consumer

/**
 * Kinds 0 to 7 call target as a one-argument function. (The kind that reported errors to the
 * collection edit screen is gone with that screen, which no version of the app has.)
 */
class ActionConsumer(val target: Any, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(value)
            1 -> (target as (Any?) -> Unit).invoke(value)
            2 -> (target as (Any?) -> Unit).invoke(value)
            3 -> (target as (Any?) -> Unit).invoke(value)
            4 -> (target as (Any?) -> Unit).invoke(value)
            5 -> (target as (Any?) -> Unit).invoke(value)
            6 -> (target as (Any?) -> Unit).invoke(value)
            7 -> (target as (Any?) -> Unit).invoke(value)
        }
    }
}

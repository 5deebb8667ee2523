/*
 * Returns the Boolean second element of a pair, ignoring the first.
 */
package app.api

internal object BooleanSelector : (Pair<*, Boolean>) -> Boolean {
    override fun invoke(pair: Pair<*, Boolean>): Boolean {
        return pair.second
    }
}

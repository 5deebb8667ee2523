/*
 * Returns the String first element of a pair, ignoring the second.
 */
package app.api

internal object SecondSelector : (Pair<String, *>) -> String {
  override fun invoke(pair: Pair<String, *>): String {
    return pair.first
  }
}

/*
 * Joins a list and a string into a Pair, as ItemsLoadLambda uses it.
 */
package app.catalog

object PairCombiner : Function2<List<*>, String, Pair<List<*>, String>> {
    override fun invoke(t1: List<*>, t2: String): Pair<List<*>, String> = Pair(t1, t2)
}

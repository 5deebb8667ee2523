/*
 * Adapts a two-argument function into a Comparator, returning its result unchanged.
 */
package app.access

class FunctionComparator(private val comparisonFunction: (Any, Any) -> Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return comparisonFunction.invoke(o1, o2)
    }
}

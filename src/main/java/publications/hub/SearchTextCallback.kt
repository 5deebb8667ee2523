/*
 * Sets the view model's query value to null whenever non-empty search text arrives; null or empty
 * text is ignored.
 */
package publications.hub

import kotlin.jvm.functions.Function1

class SearchTextCallback(private val fragment: SearchFragment): Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (p1 != null && !p1.isNullOrEmpty()) {
            fragment.viewModel.queryMutable.value = null
        }
    }
}

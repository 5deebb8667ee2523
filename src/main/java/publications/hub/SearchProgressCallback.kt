/*
 * Passes each progress flag straight to the fragment's search view as its in-progress state.
 */
package publications.hub

import kotlin.jvm.functions.Function1

class SearchProgressCallback(private val fragment: SearchFragment): Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.binding.searchView.setInProgress(p1)
    }
}

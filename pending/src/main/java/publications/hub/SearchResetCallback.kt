/*
 * On any non-null flag, true or false alike, resets the fragment's search view and sets its books
 * value to null; a null flag does nothing.
 */
package publications.hub

import kotlin.jvm.functions.Function1

class SearchResetCallback(private val fragment: SearchFragment): Function1<Boolean?, Unit> {
    override fun invoke(p1: Boolean?) {
        if (p1 != null) {
            p1?.let {
                fragment.binding.searchView.reset()
                fragment.viewModel.booksMutable.value = null
            }
        }
    }
}

/*
 * A single View.OnClickListener that casts target and payload by kind, either to a language
 * adapter and a language or to an interests fragment and a selection, and forwards the click.
 */
package app.localstore.ui

import android.view.View
import app.catalog2.Language
import app.interests.InterestEvents
import app.interests.InterestSelection
import app.interests.InterestsFragment

// kind 0 handles a language row click, any other value an interest selection
class ClickAction<T1 : Any, T2 : Any>(
    val target: T1,
    val payload: T2,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // If target or payload has the wrong type for the kind, a ClassCastException is
                // thrown at click time, not at construction.
                val adapter = target as LanguageAdapter
                val language = payload as Language
                adapter.listener?.onLanguageClicked(language, adapter.filter)
            }
            else -> {
                val fragment = target as InterestsFragment
                val selection = payload as InterestSelection.Selection
                fragment.viewModel.onEvent(InterestEvents.InterestSelected(selection.item.interest.id))
            }
        }
    }
}

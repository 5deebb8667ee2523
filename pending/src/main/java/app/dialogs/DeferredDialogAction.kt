/*
 * Runs one deferred step chosen by id: 0 commits and dismisses a CollectionEditFragment, any other
 * id notifies an IssuePresenter; delegate must be that type or the cast throws.
 */
package app.dialogs

import com.evsanor.pressreader.android.ui.IssuePresenter
import xp.a_2

class DeferredDialogAction(private val delegate: Any, private val id: Int) : a_2 {

    override fun run() {
        when (id) {
            0 -> {
                val dialog = delegate as CollectionEditFragment
                dialog.commitChanges()
                dialog.dismiss()
            }
            else -> {
                val presenter = delegate as IssuePresenter
                presenter.callNotifyDataSetChanged()
            }
        }
    }
}

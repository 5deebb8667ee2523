/*
 * Closes the owning fragment with a cancelled result and no data.
 */
package app.issues.ui

import android.app.Activity

class DialogDismissAction(private val owner: BaseFragment) : () -> Unit {
    override fun invoke() {
        owner.closeWithResult(Activity.RESULT_CANCELED, null)
    }
}

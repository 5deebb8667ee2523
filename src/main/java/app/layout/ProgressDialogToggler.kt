/*
 * Function adapter that shows the fragment's progress dialog, passing null, on true and hides it
 * on false.
 */
package app.layout

import kotlin.jvm.functions.Function1

class ProgressDialogToggler(private val fragment: OemOrderFragment) : Function1<Boolean, Unit>{
    override fun invoke(visible: Boolean) {
        if (visible) {
            fragment.showProgressDialog(null)
        } else {
            fragment.hideProgressDialog()
        }

    }
}

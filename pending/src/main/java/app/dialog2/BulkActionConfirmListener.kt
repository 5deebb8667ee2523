/*
 * Dialog button handler that closes the dialog, then asks the model to delete its selected items.
 */
package app.dialog2

import android.content.DialogInterface
import app.calendar.MyLibraryViewModel

class BulkActionConfirmListener(
    private val model: MyLibraryViewModel
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        model.deleteSelectedItems()
    }
}

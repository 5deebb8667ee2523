package app.ui

import android.content.DialogInterface

/**
 * Listeners sharing one flag deliver at most one result between them.
 */
class FlagConfirmListener(private val flag: MutableRef<Boolean>, private val owner: ConnectionErrorDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The flag makes sure the result is delivered only once
        if (!flag.value) {
            flag.value = true
            dialog.dismiss()
            // With no result listener, the dialog still closes and the flag still counts.
            owner.resultListener?.onResult()
        }
    }
}

package app.ui

import android.content.DialogInterface

/** A button that only closes its dialog. */
class NoOpDismissListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = NoOpDismissListener()
    }
}

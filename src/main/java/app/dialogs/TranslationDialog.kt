package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import bh.TranslationResult

/**
 * Shows a translated article: its translated title and text, with the languages it was
 * translated between. The translation to show is set in [translation] before show().
 */
class TranslationDialog(context: Context) : AlertDialog(context) {

    override fun show() {
        val result = translation
        setTitle(result?.title)
        val languages = if (result?.sourceLanguage != null && result.targetLanguage != null) {
            "${result.sourceLanguage} \u2192 ${result.targetLanguage}\n\n"
        } else {
            ""
        }
        setMessage(languages + (result?.text ?: ""))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
        super.show()
    }

    companion object {
        /** The translation the next show() displays; one for all dialogs. */
        @JvmField
        var translation: TranslationResult? = null
    }
}

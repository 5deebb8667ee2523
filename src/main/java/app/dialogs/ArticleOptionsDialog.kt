package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.article.popup.ArticleViewMode
import app.library3.MyLibraryItem
import com.evsanor.globe2go.android.R
import translation.Translations

/**
 * The "more options" dialog of the text view: the font size, and, when [translationOption] is
 * given (a translation is shown), the entry that goes back to the original language. The dialog
 * is titled with the title.
 */
class ArticleOptionsDialog(
    private val context: Context?,
    private val translationOption: Translations.Language?
) {

    /** Told which language was picked in the dialog. */
    interface Listener {
        fun onLanguageSelected(language: Translations.Language)
    }

    var themeResId: Int = 0
    var viewMode: ArticleViewMode? = null
    var libraryItem: MyLibraryItem? = null
    var listener: Listener? = null

    /** Does nothing without a context (a screen no longer attached). */
    fun show() {
        val context = context ?: return
        val labels = ArrayList<String>()
        val actions = ArrayList<() -> Unit>()
        labels.add(context.getString(R.string.btn_font_size))
        actions.add { FontSizeBottomSheet(context).show() }
        translationOption?.let { language ->
            labels.add(language.name)
            actions.add { listener?.onLanguageSelected(language) }
        }
        AlertDialog.Builder(context, themeResId)
            .setTitle(libraryItem?.getTitle())
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                actions[which]()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }
}

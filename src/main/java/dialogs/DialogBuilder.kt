/*
 * Builds the list of languages offered for an article and shows it as a single-choice dialog whose
 * pick goes to the callback. buildItems makes a new list on each call, and showDialog uses that
 * one list both for the titles and to turn the tapped position back into an item.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import com.evsanor.globe2go.android.R
import menu.NewspaperMenu
import java.util.Locale

/**
 * The article language dialog: the article's own language first (when [originalItem] is given)
 * and then the languages the service translates into, from the client configuration.
 */
class DialogBuilder(private val context: Context?, private val originalItem: NewspaperMenu.Item?) {

    interface Callback {
        fun onItemSelected(item: NewspaperMenu.Item)
    }

    var style = 0
    var currentArticle: Article? = null
    var articleMode: ArticleViewMode? = null
    var currentSource: MyLibraryItem? = null
    var callback: Callback? = null

    fun buildItems(): List<NewspaperMenu.Item> {
        val items = ArrayList<NewspaperMenu.Item>()
        originalItem?.let { items.add(it) }
        val original = originalItem?.code
        for (code in AppComponent2.get().appConfiguration.translationConfig.languages) {
            // With no originalItem, original is null and every configured code is listed;
            // otherwise the original's code, in any letter case, is skipped so it is not offered
            // twice.
            if (!code.equals(original, ignoreCase = true)) {
                items.add(NewspaperMenu.Item(code, Locale(code).displayName, emptyArray()))
            }
        }
        return items
    }

    fun showDialog() {
        val ctx = context ?: return
        val items = buildItems()
        if (items.isEmpty()) return
        // A style of 0 stands for none, leaving the dialog on the context's own theme.
        val themed = if (style != 0) ContextThemeWrapper(ctx, style) else ctx
        AlertDialog.Builder(themed)
            .setTitle(R.string.translate)
            .setItems(items.map { it.title }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                callback?.onItemSelected(items[which])
            }
            .show()
    }
}

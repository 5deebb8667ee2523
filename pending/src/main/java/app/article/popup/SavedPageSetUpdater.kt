/*
 * Keeps an article's saved state in line with the popup's selected collections and refreshes the
 * popup menu. run() first stores the collection ids on the article. Only when a save item exists
 * does it go on to update that item, possibly add a delete entry and redraw the list.
 */
package app.article.popup

import android.content.res.Resources
import android.text.TextUtils
import android.widget.BaseAdapter
import android.widget.ListView
import com.evsanor.globe2go.android.R
import app.article.model.Article
import app.notify.DownloadCallback
import collection.CollectionInfo
import menu.MenuItem
import java.util.Date

class SavedPageSetUpdater(
        val dialog: ArticleMenuPopup,
        val pageSet: Article,
        val menuItems: MutableList<MenuItem>,
        val resources: Resources

) : xp.a_2 {

    override fun run() {

        // This must come first, because every hasIds() check below reads the ids copied here.
        pageSet.setIds(dialog.collections)
        val i = dialog.saveItem

        i?.let {
            // The item is active exactly when the article ended up with at least one id.
            i.setActive(pageSet.hasIds())

            if (pageSet.hasIds()) {
                val label = CollectionInfo.joinNames(dialog.collections)

                // earliest collection date, never later than now
                val labelText = dialog.themedContext.getString(R.string.page_set_saved,
                        dialog.dateFormat.format(dialog.collections.fold(Date(), { date, info -> if (info.date().before(date)) info.date() else date })))

                (i).title = labelText
                // With the feature off the subtitle is left as it was; an empty joined label gives
                // an empty subtitle rather than a bare prefix.
                if (dialog.settings.features.collectionsEnabled) {
                    (i).subtitle = if (TextUtils.isEmpty(label)) "" else dialog.themedContext.getString(R.string.collections) + ": " + label
                }
                if (dialog.viewType == ArticleViewMode.Bookmarks) {
                    // Inserting at size - 1 puts Delete before the last entry, so [A, B, C]
                    // becomes [A, B, Delete, C]; the list must already hold one item.
                    menuItems.add(menuItems.size - 1, MenuItem(0, R.drawable.ic_bookmark_delete, resources.getString(R.string.btn_delete), null, DownloadCallback(dialog, pageSet)))
                }
            }
            ((dialog.contentView as ListView).adapter as BaseAdapter).notifyDataSetChanged()
        }
    }
}

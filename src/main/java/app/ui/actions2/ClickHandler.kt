package app.ui.actions2

import android.view.View
import app.article.model.Section2
import app.library.thumbnails.NewspaperItem
import app.toc.TocAdapter
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.view.CalendarView

/**
 * One listener for several click kinds: actionType decides how target and param are cast. A
 * mismatched pair throws ClassCastException on click.
 */
class ClickHandler(
    private val target: Any,
    private val param: Any,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // 0 binds a newspaper item, 1 opens a section, and any other value
        // selects a calendar view type.
        when (actionType) {
            0 -> {
                (target as NewspaperItem).bind(
                    (param as OrderThumbnailView).context, view, true
                )
            }
            1 -> {
                (target as TocAdapter.SectionClickListener)
                    .onSectionClick(param as Section2)
            }
            // Kind 2 served the interests screen, which is in no version of this tree; nothing
            // creates this handler with it.
            else -> {
                (target as CalendarView).selectViewType(param as CalendarView.ViewType, -1)
            }
        }
    }
}

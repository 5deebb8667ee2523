package app.ui.actions2

import android.view.View
import app.article.model.Section2
import app.interests.InterestEvents
import app.interests.InterestSelection
import app.interests.InterestsFragment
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
        // 0 binds a newspaper item, 1 opens a section, 2 toggles an interest, and any other value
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
            2 -> {
                (target as InterestsFragment).viewModel.onEvent(
                    InterestEvents.ItemClicked(
                        (param as InterestSelection.Item).data.interest.id
                    )
                )
            }
            else -> {
                (target as CalendarView).selectViewType(param as CalendarView.ViewType, -1)
            }
        }
    }
}

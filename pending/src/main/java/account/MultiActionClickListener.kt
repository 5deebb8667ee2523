/*
 * Dispatches a click by kind to one of four owner types. Kind 0 sends a secondary click to the
 * scheduler; kind 1 selects the section of the first visible flow item and opens a section picker
 * under the clicked view; kind 2 dismisses a premium confirmation and continues the flow if
 * authorized; any other kind expands an article details view.
 */
package account

import android.view.View
import app.payment.PremiumConfirmationFragment
import app.reading.ui.RalraRoFragment
import app.toc.TocPopup
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import device.DeviceInfo
import flow.FlowItem
import flow.SectionItem
import popup.SectionChangeListener
import themes.ThemeContextWrapper

// Shared click listener; kind selects which owner type and action are used.
class MultiActionClickListener(val owner: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (owner as MainScheduler).handleAction(CountryListener.SecondaryClick)
            1 -> {
                val fragment = owner as RalraRoFragment
                val sectionState = fragment.flowViewModel().sectionState
                val themedContext = ThemeContextWrapper(view!!.context, R.style.Theme_Pressreader)
                val position = fragment.layoutManager().firstVisiblePosition()
                // Selection is skipped when the first visible position is negative or lies past
                // the adapter's items; the popup still opens.
                if (position >= 0 && position < fragment.flowAdapter().itemCount) {
                    val data = fragment.flowAdapter().data
                    // Nearest section item at or above the first visible position.
                    val section = data.asSequence()
                        .take(position + 1)
                        .filterIsInstance<FlowItem>()
                        .lastOrNull { it is SectionItem } as SectionItem?
                    section?.sectionId?.let { sectionState.selectSection(it) }
                }
                val popup = TocPopup(themedContext, RalraRoFragment.SectionPickerListener(sectionState, fragment))
                if (DeviceInfo.isTablet()) {
                    popup.setAnimationStyle(R.style.DropdownPopupAnimation)
                }
                popup.showAsDropDown(view)
                // The change listener is added after the popup is shown, and it shares the same
                // section state as the picker listener.
                popup.addListener(SectionChangeListener(sectionState))
            }
            2 -> {
                val fragment = owner as PremiumConfirmationFragment
                // The activity is read before dismiss, so continueFlow gets the reference held
                // while the fragment was still shown.
                val activityAsBase = fragment.activityAsBase
                fragment.dismiss()
                if (fragment.authorization().isAuthorized()) {
                    fragment.continueFlow(activityAsBase, true)
                }
            }
            else -> {
                val detailsView = owner as ArticleDetailsView
                // Since && binds tighter than ||, a preview always expands, while a collapsed view
                // expands only when it can.
                if (detailsView.isCollapsed() && detailsView.canExpand() || detailsView.isPreview()) {
                    detailsView.expand()
                }
            }
        }
    }
}

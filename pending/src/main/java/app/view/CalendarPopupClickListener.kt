/*
 * Opens the calendar's picker popup when showPopup is true. It sizes the width from an
 * eight-column grid, clamps it to half the screen on tablets, and reuses or creates the calendar's
 * popup content. On a tablet the popup is placed relative to the anchor field; on other devices it
 * is centred in the window. The popup is stored back on the calendar, and a deferred action is
 * posted afterwards.
 */
package app.view

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.ui.actions.DeferredViewAction
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.CalendarView
import activity.ActivityProvider
import resources.DrawableResources
import display.DisplayUtils
import kotlin.math.max

class CalendarPopupClickListener(
    private val showPopup: Boolean,
    private val calendarView: CalendarView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (showPopup) {
            val popup = SafePopupWindow(calendarView.context)

            val padding = Rect()
            popup.background.getPadding(padding)

            val columnCount: Int = 8
            val grid: Int = 44
            // The density is truncated before multiplying, for example 44 × 1.5 = 66 px per
            // column, giving 528 px for eight columns.
            val popupWidth: Int = (grid * DisplayUtils.density).toInt() * columnCount
            val anchorWidth: Int = calendarView?.anchorField?.width ?: 0
            val minWidth: Int = padding.left + padding.right + anchorWidth
            // The popup is never narrower than the anchor plus the background's horizontal
            // padding. For example, a 300 px anchor with 10 px padding on each side gives a 320 px
            // minimum, but an 88 px grid still gives 704 px.
            val pressPopupWidth: Int = max(minWidth, popupWidth)
            val screenScreenWidth: Double =
                DisplayUtils.getScreenWidth(calendarView.context) * 0.5
            // Half-screen clamping applies only on tablets; for example 704 px on a 1200 px screen
            // becomes 600 px.
            popup.width =
                if (DisplayUtils.isTablet() && pressPopupWidth > screenScreenWidth.toInt()) {
                    screenScreenWidth.toInt()
                } else {
                    pressPopupWidth
                }
            popup.setBackgroundDrawable(
                DrawableResources.DrawableTinter.getDrawable(
                    calendarView.context,
                    R.drawable.drawable_pop_up_bg
                )
            )
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            var popupView: View? = calendarView.popupContent
            // A view can have only one parent, so content left attached from an earlier popup is
            // detached before it becomes this popup's content view.
            if (popupView == null) {
                calendarView.createPopupContent()
            } else if (popupView.parent != null) {
                val parent = popupView.parent
                if (parent is ViewGroup) parent.removeView(popupView)
            }
            popup.contentView = calendarView.popupContent
            popup.isOutsideTouchable = true
            popup.isTouchable = true
            popup.isFocusable = true
            // Measuring before showing gives measuredHeight, which the placement below depends on.
            calendarView.popupContent?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val activity = ActivityProvider.instance.findActivity(calendarView.context)
            if (activity != null) {
                if (DisplayUtils.isTablet()) {
                    val rect = Rect()
                    EventHub.getVisibleRect(calendarView?.anchorField, rect, Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height))
                    // rect is filled by EventHub.getVisibleRect, bounded by the decor view's size.
                    // If the popup's height fits above rect.bottom, the negative y offset lifts
                    // the popup so that its bottom lines up with the bottom of the anchor.
                    if (rect.bottom - (calendarView.popupContent?.measuredHeight ?: 0) >= 0) {
                        popup.showAsDropDown(calendarView?.anchorField, -padding.left, -(
                                calendarView.popupContent?.measuredHeight ?: 0))
                    } else {
                        // Otherwise the popup is lifted by the anchor's height plus the top
                        // padding. The x offset of -padding.left lines the content's left edge up
                        // with the anchor.
                        popup.showAsDropDown(
                            calendarView?.anchorField,
                            -padding.left,
                            -((calendarView?.anchorField?.measuredHeight ?: 0) + padding.top)
                        )
                    }
                } else {
                    popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                }
            }
            // The popup is stored and the action posted even when no activity was found and
            // nothing was shown.
            calendarView.popup = popup
            calendarView.post(DeferredViewAction(calendarView, 1))
        }
    }
}

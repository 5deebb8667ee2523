/*
 * Sets up the favorites and ixnotor tooltips of the order fragment and, when tips are saved, adds
 * the ixnotor key alongside them. Whether each tip shows comes from acceptedTips, and the
 * favorites tip also needs favorites to be enabled. The ixnotor tip is shown against the root and
 * target bounds of the fragment's switch, filled in by EventHub.getViewBounds.
 */
package app.access

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.pressreader.android.ui.OrderFragment
import p4.DisplayUtils
import app.view.EventHub
import wn.BaseTipsPresenter

class OrderTipsPresenter(activity: Activity?, private val fragment: OrderFragment, contentView: View?) : BaseTipsPresenter(activity, contentView) {
    override fun bindTips(contentView: View, acceptedTips: List<String>) {
        // The action bar height minus 5 density-scaled pixels, truncated; for example, 112 px at
        // density 2 gives 102.
        val actionBarSize: Int = (fragment.getResources().getDimensionPixelOffset(com.appsflyer.R.dimen.abc_action_bar_default_height_material)
                - 5 * DisplayUtils.density).toInt()

        // Favorites tip
        val viewFavorites = contentView.findViewById<View>(R.id.tipsFavorites) as ToolTipView
        viewFavorites.textView.setText(R.string.tips_order_favorites_appear_first)
        val alreadyAccepted = acceptedTips.contains("order_favorites_invisibility")
        val isFavoritingEnabled = fragment.getFavoritesSettings().isEnabled
        // The favorites tip is visible only when its key is in acceptedTips and favorites are
        // enabled; if either is missing, it is hidden.
        val successFavorites = !alreadyAccepted || !isFavoritingEnabled
        viewFavorites.visibility = if (successFavorites) View.GONE else View.VISIBLE
        viewFavorites.setArrowVisibility(false, true, false, false)
        var layoutParams: LinearLayout.LayoutParams = viewFavorites.contentLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.RIGHT
        var tipLayoutParams: RelativeLayout.LayoutParams = viewFavorites.layoutParams as RelativeLayout.LayoutParams
        // The top margin moves the tip down by that reduced action bar height.
        tipLayoutParams.topMargin = actionBarSize

        // Ixnotor tip
        val viewIxnotor = contentView.findViewById<View>(R.id.tipsIxnotor) as ToolTipView
        viewIxnotor.textView.setText(R.string.tips_order_ixnotor_download_when_available)
        // The ixnotor tip shows only when its key is already in acceptedTips.
        viewIxnotor.visibility = if (acceptedTips.contains("order_ixnotor_invisibility")) View.VISIBLE else View.GONE
        val rootRect = Rect()
        val targetRect = Rect()
        val checkbox = fragment.switchCompat
        // Without a switch, both rects stay empty, so the phone text width set below becomes 0.
        if (checkbox != null) {
            EventHub.getViewBounds(checkbox, rootRect, targetRect)
        }
        if (!DisplayUtils.isTablet()) {
            // Phones cap the text at 90% of the root width over at most 3 lines; for example, 1000
            // px gives 900.
            viewIxnotor.textView.width = (rootRect.width() * 0.9f).toInt()
            viewIxnotor.textView.maxLines = 3
        }
        val positions: MutableList<ToolTipView.Position> = ArrayList()
        // Right and BottomEnd are passed in this order as the candidate positions.
        positions.add(ToolTipView.Position.Right)
        positions.add(ToolTipView.Position.BottomEnd)
        viewIxnotor.show(ArrayList(), rootRect, targetRect, positions.toTypedArray<ToolTipView.Position>())
    }

    override fun saveTips(tips: List<String>) {
        // Only the ixnotor key goes in the second argument, alongside the given tips.
        fragment.userSettings.addTips(tips, arrayOf("order_ixnotor_invisibility"))
    }
}

/*
 * Runs one click by kind. Kind 0 asks a FlowFragment to handle the PageSlider toolbar item, and 1
 * posts that item with the clicked view to a PageViewToolbar. Kind 2 sends back to an article's
 * router fragment, and other values re-fire the holder's action button through its own click
 * listener.
 */
package app.flow.events

import android.view.View
import app.ralraro.ui.RalraRoViewHolder
import articles.ArticleDetailsFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import app.reader.toolbar.ToolbarButton

/**
 * kind picks the cast of target; values above 2 treat it as an RalraRoViewHolder.
 */
class NavigationClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as FlowFragment).onToolbarItemClick(ToolbarButton.ToolbarItem.PageSlider)
            1 -> (target as PageViewToolbar).postOnBackground(ToolbarButton.ToolbarItem.PageSlider, v)
            2 -> (target as ArticleDetailsFragment).routerFragment?.handleBack()
            else -> (target as RalraRoViewHolder).actionButton.callOnClick()
        }
    }
}

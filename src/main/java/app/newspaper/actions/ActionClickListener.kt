package app.newspaper.actions

import android.view.View
import app.account.ui.BundlePaymentOptionsFragment
import app.reader.toolbar.ToolbarButton.ToolbarItem
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar

/**
 * Kind picks the action and the expected target type; a target of the wrong type throws on click.
 * 1: the page toolbar's page-mode button; 4: the bundle payment screen's retry button.
 */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> (target as PageViewToolbar).postOnBackground(ToolbarItem.PageMode, view)
            4 -> (target as BundlePaymentOptionsFragment).viewModel.resetAndRefresh()
            else -> {
            }
        }
    }
}

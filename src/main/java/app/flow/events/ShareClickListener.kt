package app.flow.events

import android.view.View
import app.reader.toolbar.ToolbarButton
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar

/**
 * The share button of a toolbar. kind 1 (the only one used) is PageViewToolbar: the click is
 * posted as a Share toolbar event, with the clicked view as the anchor of the share popup.
 */
class ShareClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (target as PageViewToolbar).postOnBackground(ToolbarButton.ToolbarItem.Share, v)
    }
}

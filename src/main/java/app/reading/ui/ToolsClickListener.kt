package app.reading.ui

import android.view.View
import app.reader.toolbar.ToolbarButton
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar

/**
 * Click on a tool button of the reader toolbar: posts the tool's toolbar event with the clicked
 * view as the anchor. [kind] 2 is the "more" button; any other kind posts the title.
 */
class ToolsClickListener(private val toolbar: PageViewToolbar, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        toolbar.postOnBackground(if (kind == 2) ToolbarButton.ToolbarItem.More else ToolbarButton.ToolbarItem.Title, v)
    }
}

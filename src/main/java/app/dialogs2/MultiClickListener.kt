package app.dialogs2

import android.view.View
import android.widget.TextView
import app.di2.AppComponent2
import app.reader.toolbar.ToolbarButton
import app.reading.ReadingHost
import app.translation.ArticleToolsHost
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel

// One click listener shared by several targets; kind selects what the click does.
class MultiClickListener(val target: Any, val kind: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        // Each kind casts target to its own type. 0 needs IxnoTorFragment, 1
        // ArticleToolsHost, 2 ReadingHost, 3 NewspaperViewNavigationPanel, and any other kind a
        // TextView. A mismatch throws ClassCastException on click.
        when (kind) {
            0 -> {
                (target as IxnoTorFragment).viewModel.loadSubscriptions()
                return
            }

            1 -> {
                val popupWindow = target as ArticleToolsHost
                // The dialog's context is read from the popup before the popup is dismissed below.
                var context = popupWindow.contentView.context
                val dialogFactory = AppComponent2.get().dialogFactory()

                dialogFactory.createDialog(context, R.style.Theme_Pressreader_Info_Dialog_Alert,
                    context.getString(R.string.translation_disclaimer_title),
                    context.getString(R.string.translation_disclaimer)
                ).show()
                popupWindow.dismiss()
                return
            }

            2 -> {
                val host = target as ReadingHost
                // Without a flow controller the click does nothing.
                host.flowController?.update(host.requireModel().currentState())
            }

            3 -> {
                val target = target as NewspaperViewNavigationPanel
                target.setPanelShown(false)
                target.selectItem(ToolbarButton.ToolbarItem.TextView)
            }
            else -> (target as TextView).callOnClick()
        }
    }

}

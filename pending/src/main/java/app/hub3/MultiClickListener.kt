/*
 * Routes a click to one of five actions chosen by kind, casting the stored object to the type that
 * action needs. Kinds 0 to 3 forward the click to a home view's listener, select the radio toolbar
 * item on a navigation panel, start sign-in from an onboarding fragment, or finish a closable
 * fragment. Any other kind opens a dialog on a comment view for entering a video URL. A kind
 * paired with an object of the wrong type throws ClassCastException only when clicked, so the
 * pairing must be right when the listener is built.
 */
package app.hub3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import app.issues.ui.ClosableFragment
import app.di2.AppComponent
import app.reader.toolbar.ToolbarButton
import app.dialog.CancelClickListener
import app.dialog.DialogButtonListener
import wh.BaseFragment
import app.onboarding.OnboardingIntroFragment
import subscription.AddCommentVideoConsumer

class MultiClickListener(thisObj: Any, private val kind: Int) : View.OnClickListener {

    private val thisObj = thisObj

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val t = thisObj as PublicationsHomeView
                t.listener?.onButtonClick(view)
            }
            1 -> {
                val t = thisObj as NewspaperViewNavigationPanel
                t.selectItem(ToolbarButton.ToolbarItem.Radio)
            }
            2 -> {
                val t = thisObj as OnboardingIntroFragment
                // With no listener set, sign-in is shown through the app navigator with an empty
                // bundle and -1, and this fragment is set as its target fragment.
                t.listener?.onSignInClick() ?: run {
                    AppComponent.get().navigator().showSignIn(t.dialogRouter, Bundle(), -1).setTargetBaseFragment(t)
                }
            }
            3 -> {
                val t: BaseFragment = thisObj as ClosableFragment
                t.finish()
            }
            else -> {
                val t = thisObj as AddCommentView
                // Nothing is shown when the view reports that it cannot add a video.
                if (!t.canAddVideo()) return

                val context = t.context
                val consumer = AddCommentVideoConsumer(t, 7)
                val dlg = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                val title = AppComponent.get().context.resources.getString(R.string.add_video)
                dlg.setTitle(title)
                dlg.setView(R.layout.article_comments_add_video_url)
                val dialogView = LayoutInflater.from(context).inflate(R.layout.article_comments_add_video_url, null, false)
                dlg.setView(dialogView)
                val url = dialogView.findViewById(R.id.comments_video_url) as EditText
                // The OK handler gets the EditText itself, together with the consumer built with
                // kind 7.
                dlg.setPositiveButton(android.R.string.ok, DialogButtonListener(consumer, url, 0))
                dlg.setNegativeButton(android.R.string.cancel, CancelClickListener.INSTANCE)
                dlg.show()
            }
        }
    }
}

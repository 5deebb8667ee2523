/*
 * Shows a dialog from the app's dialog factory with an empty title and the translation disclaimer
 * text, built with the stored view's context rather than the clicked one.
 */
package app.flow.events

import android.view.View
import app.di2.AppComponent2
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment

class TranslationDisclaimerClickListener(
    private val view: View,
    private val viewModel: FlowFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppComponent2.getInstance().getDialogFactory()
            .createDialog(
                view.context, "",
                this.viewModel.getString(R.string.translation_disclaimer)
            ).show();
    }
}

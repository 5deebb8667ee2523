/*
 * A Runnable whose action code picks one of three unrelated jobs. For each job, model and
 * autoTranslationInfo are cast to the types that job expects, so a mismatched pair throws
 * ClassCastException when run.
 */
package app.flow.events

import android.view.View
import android.widget.TextView
import app.di2.AppComponent2
import app.share.ShareDialog.ShareTarget
import app.translation.model.TranslationModel
import display.DisplayUtils
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.view.AvatarView
import java.util.Locale

/**
 * Runnable shared by various callers.
 * [action] selects what is done with [model] and [autoTranslationInfo].
 */
class MultiActionRunnable(
    private val model: Any,
    private val autoTranslationInfo: Any,
    private val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            // Action 0 expects a FlowFragment and a Translation. It shows the translation bar,
            // labelled with the language's display name in the default locale.
            0 -> {
                (model as FlowFragment).getTranslationBar().visibility = View.VISIBLE
                (model.requireView()
                    .findViewById<View>(R.id.tv_translated_into) as TextView).text =
                    AppComponent2.getInstance().getAppContext()
                        .getString(
                            R.string.translated_into,
                            Locale((this.autoTranslationInfo as TranslationModel.Translation).language)
                                .getDisplayLanguage(Locale.getDefault())
                        )

                // When the header is visible, the bar is moved up by the header height less 4 dp.
                // For example, a 120 px header at density 2 gives -(120 - 8) = -112.
                if (model.getHeaderView().getVisibility() == View.VISIBLE) {
                    model.getTranslationBar().translationY =
                        -(model.getHeaderView().height - (4 * DisplayUtils.density).toInt()).toFloat()
                    model.getHeaderView().translationY = 0f
                }
            }
            // Action 1 selects the string on the ShareTarget and dismisses its owner. Any other
            // code shows the string as the AvatarView's name.
            1 -> {
                (this.model as ShareTarget).select(autoTranslationInfo as String)
                (this.model as ShareTarget).owner.dismiss()
            }
            else -> {
                (this.model as AvatarView).showName(autoTranslationInfo as String)
            }
        }
    }
}

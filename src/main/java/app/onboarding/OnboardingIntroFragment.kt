/*
 * Builds the onboarding intro screen in code with ViewBuilder: image, title, text, a choose button
 * and a maybe-later link. The MODE_KEY argument picks the title and whether onboarding start is
 * tracked. Choosing goes to listener, while maybe-later and back finish with result 0, which is
 * Activity.RESULT_CANCELED; an OK result from a child screen finishes with OK.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evsanor.globe2go.android.R
import app.di2.AppComponent2
import display.DisplayUtils
import wh.BaseFragment2
import app.ui2.ScreenResultHandler
import app.view.ViewBuilder

class OnboardingIntroFragment(args: Bundle?) : BaseFragment2(args), ScreenResultHandler {

    /**
     * Receives the choose button tap; with no listener the tap does nothing.
     */
    var listener: OnChooseListener? = null

    interface OnChooseListener {
        fun onChosen()
    }

    /**
     * Returns whatever finishWithTargetController reports for the given code.
     */
    fun finishWithResult(resultCode: Int): Boolean {
        val finished = finishWithTargetController(resultCode)

        if (resultCode == Activity.RESULT_CANCELED) {
            // Only resolves the hosting activity; the value is not used
            activityAsBase
        }

        return finished
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val flowLayout = ViewBuilder(context, 14)


        // A missing mode counts as intro mode; only "MODE_UPGRADE" changes the title and skips
        // tracking.
        var mode = args.getString("MODE_KEY", "MODE_INTRO")
        // The upgrade title is passed as a resource id, while the intro title is a resolved
        // string.
        val title = if (mode == "MODE_UPGRADE") {
            R.string.onboarding_open_banner_title
        } else {
            context.getResources().getString(R.string.onboarding_intro_title)
        }
        val text = context.getResources().getString(R.string.onboarding_intro_text)
        // The app name is substituted into the intro text's format placeholder.
        val formattedText = String.format(text, context.getResources().getString(R.string.app_name))
        val textColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorOnSecondary)

        // The numeric arguments are dp values scaled by screen density, for example 20 at density
        // 2.0 gives 40 pixels.
        flowLayout.addImage(R.drawable.onboarding_intro_image, (20 * DisplayUtils.density).toInt(), textColor)
        flowLayout.addTitle(title, (12 * DisplayUtils.density).toInt(), color = textColor)
        flowLayout.addText(formattedText, (18 * DisplayUtils.density).toInt(), color = textColor)
        flowLayout.addButton(R.string.onboarding_intro_choose, (2 * DisplayUtils.density).toInt(), {
            listener?.onChosen()
        }, R.id.btn_onboarding_intro_choose)
        flowLayout.addLink({ finishWithResult(0) }, R.id.btn_maybe_later, R.string.onboarding_maybe_later)

        flowLayout.layout.gravity = Gravity.CENTER_VERTICAL
        flowLayout.layout.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.banner_bg)

        // Tracked only outside upgrade mode and only while attached to an activity.
        if (mode != "MODE_UPGRADE") {
            val hostActivity = activity
            if (hostActivity != null) {
                AppComponent2.get().analytics.trackOnboardingStart(hostActivity)
            }
        }

        return (flowLayout.layout).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onControllerResult(controller: BaseFragment2, resultCode: Int, data: Intent?): Boolean {
        // An OK result makes this view transparent and finishes with that code. Any other result
        // returns false and is not handled here.
        if (resultCode == Activity.RESULT_OK) {
            view?.setAlpha(0f)
            return finishWithResult(resultCode)
        }

        return false
    }

    /**
     * Back always finishes as canceled and reports the event as handled.
     */
    override fun handleBack(): Boolean {
        finishWithResult(0)
        return true
    }
}

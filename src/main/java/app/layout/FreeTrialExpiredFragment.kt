/*
 * Shows a full-screen prompt, built in code, for either an expired free trial or complimentary
 * access, chosen by the IS_FREE_TRIAL_EXPIRED argument, which defaults to true. Attaching records
 * the matching analytics event. The view is put together through ViewBuilder with sizes scaled by
 * screen density. In the expired case the button carries the subscribe label and a secondary link
 * is added. Otherwise the button reads continue, and the title and caption are replaced with texts
 * that include the days left. Back finishes with a cancelled result.
 */
package app.layout

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsanor.globe2go.android.R
import app.di2.AppComponent2
import display.DisplayUtils
import app.view.ViewBuilder
import app.flow.events.ButtonClickListener
import app.flow.events.SecondaryClickListener
import wh.BaseFragment2

class FreeTrialExpiredFragment(args: Bundle?) : BaseFragment2(args) {
    var listener: FreeTrialListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When no activity is available, no event is tracked.
        if (isFreeTrialExpired) {
            activity?.let { AppComponent2.get().analytics.trackFreeTrialExpired(it) }
        } else {
            activity?.let { AppComponent2.get().analytics.trackComplimentaryAccess(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val b = ViewBuilder(context, 14)
        // One flag picks the button label here, the extra link, the replacement texts and the
        // analytics event.
        val bt: Int = if (isFreeTrialExpired) {
            R.string.pressreader_7day_trial_2018_list_subscribe
        } else {
            R.string.onboarding_continue
        }
        // Sizes are given in dp and multiplied by density; at density 2.0, 20 becomes 40 px, and
        // toInt drops any fraction.
        b.addImage(R.drawable.free_trial_present, (20 * DisplayUtils.density).toInt())
        b.addTitle(R.string.free_trial_expired_title, (12 * DisplayUtils.density).toInt(), R.id.free_trial_title)
        b.addText(R.string.free_trial_expired_caption, (24 * DisplayUtils.density).toInt(), (50 * DisplayUtils.density).toInt(), (50 * DisplayUtils.density).toInt(), R.id.free_trial_caption)
        b.addButton(bt, (2 * DisplayUtils.density).toInt(), ButtonClickListener(this, 2), R.id.btn_yes)
        if (isFreeTrialExpired) {
            b.addLink(SecondaryClickListener(this, 2), R.id.btn_no)
        }
        val root = b.layout
        root.gravity = Gravity.CENTER_VERTICAL
        val color = ContextCompat.getColor(context, R.color.colorSecondary)
        root.background = ColorDrawable(color)
        // Complimentary texts overwrite the built title and caption, found by their ids;
        // DAYS_LEFT_ON_FREE_TRIAL falls back to 0 when absent.
        if (!isFreeTrialExpired) {
            (root.findViewById(R.id.free_trial_title) as TextView).text = context.resources.getString(R.string.free_trial_complimentary_access_title, args.getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L))
            (root.findViewById(R.id.free_trial_caption) as TextView).text = context.resources.getString(R.string.free_trial_complimentary_access_caption, args.getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L))
        }
        root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return root
    }

    val isFreeTrialExpired: Boolean
        get() = args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)

    override fun handleBack(): Boolean {
        // Back is always consumed here and finishes with RESULT_CANCELED.
        finishWithTargetController(Activity.RESULT_CANCELED)
        return true
    }

    /**
     * Callbacks a host implements and assigns to listener.
     */
    interface FreeTrialListener {
        fun onSubscribe()
        fun onClose()
        fun onRestore()
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}

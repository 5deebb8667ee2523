/*
 * Shows the onboarding-finished banner as a confirmation dialog. The layout is inflated without
 * attaching it to the container. The toolbar then gets a close icon wired to a
 * FragmentClickListener, and the got-it button dismisses the dialog through
 * OnboardingDismissListener.
 */
package app.onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import app.dialog.ConfirmationDialogFragment
import app.newspaper.actions.FragmentClickListener
import com.evsanor.globe2go.android.R

class OnboardingBannerFragment : ConfirmationDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.onboarding_finished_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_close)
            // The listener gets this fragment and the value 1, and FragmentClickListener decides
            // what to do with them.
            setNavigationOnClickListener(FragmentClickListener(this@OnboardingBannerFragment, 1))
        }
        view.findViewById<Button>(R.id.got_it_button).apply {
            setOnClickListener(OnboardingDismissListener(this@OnboardingBannerFragment))
        }
    }

    companion object
}

/*
 * Runs one of three fragment actions on a click, chosen by kind: 0 moves the reader back by one, 1
 * dismisses the onboarding banner, and any other value reloads the publications list.
 */
package app.newspaper.actions

import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.ReaderFragment
import publications.hub.PublicationsListFragment
import app.onboarding2.OnboardingBannerFragment

// One click listener shared by several fragments; kind selects the action.
class FragmentClickListener(val fragment: Fragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (fragment as ReaderFragment).moveBy(-1)
            1 -> (fragment as OnboardingBannerFragment).dismiss()
            else -> {
                val viewModel = (fragment as PublicationsListFragment).viewModel
                // The filter's current value is passed back to load, so the same filter is
                // requested again.
                viewModel.load(viewModel.state.filter.value)
            }
        }
    }
}

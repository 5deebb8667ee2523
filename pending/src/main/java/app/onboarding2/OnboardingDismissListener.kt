/*
 * Click listener that dismisses its banner fragment, whichever view was clicked.
 */
package app.onboarding2

import android.view.View

class OnboardingDismissListener(val fragment: OnboardingBannerFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.dismiss()
    }
}

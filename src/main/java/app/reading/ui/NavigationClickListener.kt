/*
 * Routes a click to one of three actions by kind: closing the flow, posting a Font toolbar button,
 * or finishing onboarding.
 */
package app.reading.ui

import android.view.View
import app.di2.AppComponent2
import app.onboarding.OnboardingIntroFragment
import app.onboarding.session.OnboardingSession
import app.reader.toolbar.ToolbarButton
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel

/**
 * kind chooses the expected type of target: 0 an RalraRoFragment, 1 a
 * NewspaperViewNavigationPanel, any other an OnboardingIntroFragment. A mismatch throws
 * ClassCastException.
 */
class NavigationClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val flowFragment = target as RalraRoFragment
                flowFragment.closeFlow()
            }
            1 -> {
                val flowFragment = target as NewspaperViewNavigationPanel
                flowFragment.postToolbarButton(ToolbarButton.ToolbarItem.Font)
            }
            else -> {
                val fragment = target as OnboardingIntroFragment
                val instance = AppComponent2.get()
                // The session is reset and user settings are updated only when onboarding is
                // enabled in configuration. The fragment finishes with result 0 either way.
                if (instance.appConfiguration.onboarding.enabled) {
                    OnboardingSession.instance.reset()
                    instance.userSettings.update()
                }
                fragment.finishWithResult(0)
            }
        }
    }
}

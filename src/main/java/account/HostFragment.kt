package account

import androidx.fragment.app.Fragment

/**
 * A fragment that hosts a screen whose buttons report to it as [HostAction]s.
 */
abstract class HostFragment : Fragment() {
    abstract fun onAction(action: HostAction)
}

/** What a hosted screen's buttons ask of their [HostFragment]. */
sealed class HostAction {
    object PrimaryButtonClick : HostAction()
}

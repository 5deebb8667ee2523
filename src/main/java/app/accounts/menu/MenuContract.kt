package app.accounts.menu

import app.accounts.AccountPmMapper
import com.evsanor.pressreader.android.core.Service

/** What the accounts menu asks of its AccountsMenuViewModel. */
sealed class MenuEvent {
    /** Shows the accounts anew; [service] is the one to select (the current one when [useCurrent]). */
    data class Refresh(val service: Service? = null, val useCurrent: Boolean = true) : MenuEvent()

    /** The sign-in entry. */
    object Retry : MenuEvent()

    /** The trial card. */
    object Dismiss : MenuEvent()
}

/** What the accounts menu does once: select a service, open sign-in or the trial offer. */
sealed class MenuEffect {
    data class ShowService(val service: Service) : MenuEffect()
    data class ShowLogin(val isSkipping: Boolean) : MenuEffect()
    object ShowTrial : MenuEffect()
}

/** The entries of the accounts menu. */
sealed class MenuState {
    object Initial : MenuState()
    data class Content(val value: List<AccountPmMapper.Item>) : MenuState()
}

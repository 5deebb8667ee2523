/*
 * Replaces the account state with a copy holding the received user info and the configured
 * password recovery URL. The current value must be an AccountState.
 */
package account

import com.evsanor.pressreader.android.view.model.UserInfo

class UserInfoStateLambda(private val viewModel: AccountViewModel) : (UserInfo) -> Unit {
    override fun invoke(it: UserInfo) {
        viewModel.setState((viewModel.viewState.value as AccountState).copy(
            passwordRecoveryUrl = viewModel.appConfiguration.accountSettings.passwordRecoveryUrl,
            userInfo = it
        ))
    }
}

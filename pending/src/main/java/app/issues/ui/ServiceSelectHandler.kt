/*
 * Writes a login event's service into the owner's last issues response, if there is one.
 */
package app.issues.ui

import app.reader.toolbar.LoginEvent

class ServiceSelectHandler(private val owner: BaseFragment) : (LoginEvent) -> Unit {
    override fun invoke(loginEvent: LoginEvent) {
        owner.lastIssuesResponse?.service = loginEvent.service
    }
}

/*
 * Accepts every login event when the owner has no last issues response or no service in it;
 * otherwise it accepts only events whose service name matches that service.
 */
package app.issues.ui

import app.reader.toolbar.LoginEvent

class ServiceMatchPredicate(private val owner: BaseFragment) : (LoginEvent) -> Boolean {
    override fun invoke(loginEvent: LoginEvent): Boolean {
        return owner.lastIssuesResponse?.service == null ||
            loginEvent.service.getName() == owner.lastIssuesResponse?.service?.getName()
    }
}

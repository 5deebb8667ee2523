package app.action

import app.reader.toolbar.LoginEvent

/**
 * Lets a login event through only when its service is authorized.
 */
object ServiceVersionSelector : (LoginEvent) -> Boolean {
    override fun invoke(loginEvent: LoginEvent): Boolean {
        return loginEvent.service.isAuthorized
    }
}

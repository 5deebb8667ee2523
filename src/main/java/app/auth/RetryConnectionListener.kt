package app.auth

import app.ui.BaseDialog

/**
 * Retry of the no-connection dialog: the held loading flag is released and the check runs again.
 */
class RetryConnectionListener(private val authorizer: DeviceAuthorizer) : BaseDialog.ActionListener {
    override fun onAction() {
        authorizer.loading = false
        authorizer.checkAuthorization()
    }
}

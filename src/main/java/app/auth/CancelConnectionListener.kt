package app.auth

import app.ui.BaseDialog

/**
 * Cancel of the no-connection dialog: the held loading flag is released and the authorization
 * ends without a service.
 */
class CancelConnectionListener(private val authorizer: DeviceAuthorizer) : BaseDialog.ResultListener {
    override fun onResult() {
        authorizer.loading = false
        authorizer.cancelAuthorization()
    }
}

package app.auth

import android.content.DialogInterface
import android.os.Bundle

/**
 * "Manage devices" of the device-limit dialog. The app has no device management screen, so the
 * user is left to free a device elsewhere: the dialog closes and the authorization ends. [extras]
 * carries the details of the refused sign-in (for example "username").
 */
class ManageDevicesListener(private val authorizer: DeviceAuthorizer, val extras: Bundle) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        authorizer.cancelAuthorization()
    }
}

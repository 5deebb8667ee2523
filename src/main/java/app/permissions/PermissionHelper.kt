package app.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: whether one is granted, and whether asking for it still makes sense (it
 * is not granted and the user has not refused it for good). Requests made through [request] are
 * remembered for that.
 */
class PermissionHelper(val context: Context) {

    private val asked = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)

    fun isGranted(permission: String): Boolean {
        // POST_NOTIFICATIONS exists from Android 13 on; older systems grant notifications always.
        if (permission == "android.permission.POST_NOTIFICATIONS" && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the permission is missing and may still be asked for: never asked yet, or the
     * system says a new request can be shown.
     */
    fun shouldRequestPermission(activity: Activity?, permission: String): Boolean {
        if (isGranted(permission)) return false
        if (!asked.getBoolean(permission, false)) return true
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    /** Asks for the permissions; the activity receives the answer in onRequestPermissionsResult. */
    fun request(activity: Activity, permissions: Array<String>, requestCode: Int) {
        val editor = asked.edit()
        permissions.forEach { editor.putBoolean(it, true) }
        editor.apply()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}

/*
 * Decides whether to ask for POST_NOTIFICATIONS. It returns true only when the stored
 * show_notifications_request preference holds (default true), the permission is not granted, the
 * disableNotificationsRequest flag is off and notifications.allAccess is off.
 */
package app.permissions.notifications

import android.Manifest
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.features.FeatureFlags
import app.permissions.PermissionHelper

class NotificationPermissionChecker(
    private val userSettings: UserSettings,
    private val permissionHelperWrapper: PermissionHelper,
    private val appConfiguration: AppConfiguration
) {

    fun shouldShowNotificationsRequest(): Boolean {
        // True when the flag is off.
        val disabled = !FeatureFlags.disableNotificationsRequest
        val disabledForAllAccess = !appConfiguration.notifications.allAccess
        val showPermissionRequest = userSettings.preferences.getBoolean(
            "show_notifications_request",
            true
        )
        val permissionMissing = !permissionHelperWrapper.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        return showPermissionRequest && permissionMissing
                && disabled && disabledForAllAccess
    }
}

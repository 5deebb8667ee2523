/*
 * Re-checks update info against the manager's current update type. A flexible update that has
 * already downloaded shows the restart snackbar. An immediate update whose developer-triggered
 * flow is still in progress restarts the immediate flow. With any other type, including the
 * initial 0, nothing happens.
 */
package app.ui

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateStateHandler(private val manager: InAppUpdateManager) : (AppUpdateInfo) -> Unit {
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        when (manager.updateType) {
            AppUpdateType.FLEXIBLE -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    manager.showUpdateDownloadedSnackbar()
                }
            }
            AppUpdateType.IMMEDIATE ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    manager.startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                }
        }
    }
}

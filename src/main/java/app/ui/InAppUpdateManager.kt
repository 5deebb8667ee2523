/*
 * Checks for a Play update once, at construction. If in-app update support is enabled, the last
 * prompt was more than four days ago and an update is available, it records the time and starts an
 * immediate or a flexible flow. It also registers itself for install state changes. A finished
 * download shows a snackbar whose restart action completes a flexible update, and a failure shows
 * a message and is logged. updateType is set by startUpdate and is read here and by
 * UpdateStateHandler.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.evsanor.globe2go.android.R
import app.logging.ErrorLogger
import com.google.android.gms.tasks.OnSuccessListener
import app.di2.ServiceLocator
import java.lang.System.currentTimeMillis
import java.util.concurrent.TimeUnit

class InAppUpdateManager(private var activity: Activity) : InstallStateUpdatedListener {

    /**
     * Stays 0 until startUpdate runs. The restart action and UpdateStateHandler act only when it
     * matches FLEXIBLE or IMMEDIATE.
     */
    @AppUpdateType
    var updateType: Int = 0

    private val preferences = ServiceLocator.getInstance().userSettings
    /**
     * The activity receives the update flow's result under this request code.
     */
    private val requestCode = 500
    private val askIntervalMillis = TimeUnit.DAYS.toMillis(4)
    /**
     * Despite the name, this is compared with clientVersionStalenessDays, not with updatePriority.
     */
    private val minPriority = 20

    var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    init {
        appUpdateManager.appUpdateInfo.addOnSuccessListener(OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (InAppUpdateSupport.isEnabled() && isTimeToAsk() && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The time is stored before any flow starts. A declined or failed prompt therefore
                // still waits the full interval before the next one.
                preferences.sharedPreferences.edit().putLong("update_version_last_time_ask", currentTimeMillis()).apply()
                // Priority 4 or 5 prefers an immediate flow and falls back to flexible. If neither
                // type is allowed, no flow starts.
                if (appUpdateInfo.updatePriority() > 3) {
                    when {
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                    }
                } else {
                    when {
                        // For lower priorities, an immediate flow needs the installed version to
                        // be at least 20 days stale. For example, priority 2 with staleness 25
                        // starts immediate, while staleness 10 or an unknown staleness starts
                        // flexible when that is allowed.
                        appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays()!! >= minPriority && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                    }
                }
            }
        })
        // From here on, onStateUpdate receives install status changes for this manager.
        appUpdateManager.registerListener(this)
    }

    fun startUpdate(appUpdateInfo: AppUpdateInfo, @AppUpdateType updateType: Int) {
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                updateType,
                activity,
                requestCode)
        // Recorded after the flow is requested, so the restart action and UpdateStateHandler know
        // which kind of flow is running.
        this.updateType = updateType
    }

    private fun isTimeToAsk(): Boolean {
        // A stored 0 means no prompt was ever recorded. Otherwise more than four days must have
        // passed; for example, a prompt three days ago returns false.
        return preferences.sharedPreferences.getLong("update_version_last_time_ask", 0L) == 0L ||
                (currentTimeMillis() - preferences.sharedPreferences.getLong("update_version_last_time_ask", 0L) > askIntervalMillis)
    }

    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                showUpdateDownloadedSnackbar()
            }
            InstallStatus.FAILED -> {
                // The snackbar attaches to the activity's view with the title id, so that view
                // must exist in the current layout.
                val view = activity.findViewById<View>(R.id.title)
                val snackbar = Snackbar.make(
                        view, view.resources.getText(R.string.update_failed), Snackbar.LENGTH_INDEFINITE)
                ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(
                        Color.WHITE)
                snackbar.show()
                ErrorLogger.log("Update installation failed with result code: " + state.installErrorCode())
            }
        }
    }

    fun showUpdateDownloadedSnackbar() {
        val view = activity.findViewById<View>(R.id.title)
        val snackbar = Snackbar.make(
                view, view.resources.getText(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)
        // The snackbar stays until the user acts, because it is indefinite.
        snackbar.setAction(snackbar.context.getText(R.string.restart) ) {
            // Only a flexible update needs completeUpdate; for other types the action does
            // nothing.
            if (updateType == AppUpdateType.FLEXIBLE) {
                appUpdateManager.completeUpdate()
            }
        }
        ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(
                Color.WHITE)
        snackbar.show()
    }


}

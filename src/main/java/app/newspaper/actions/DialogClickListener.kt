/*
 * Handles a dialog button press chosen by kind: 0 applies a sleep-postpone choice to the activity,
 * 1 cancels device authorization, and any other value goes back to the main screen. Each branch
 * closes the dialog before it acts.
 */
package app.newspaper.actions

import android.content.Context
import android.content.DialogInterface
import app.config2.SleepTimerSettings
import app.di2.AppComponent2
import app.auth.DeviceAuthorizer

class DialogClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val listener = target as BaseActivity
                dialog.dismiss()
                val settings = AppComponent2.get().userSettings.sleepSettings
                // The pressed index `which` selects from POSTPONE_OPTIONS, so it must be within
                // that array's range or this throws.
                val postpone = SleepTimerSettings.POSTPONE_OPTIONS[which]
                settings.postponeSleep = postpone
                settings.preferences.edit().putLong("postpone_sleep", postpone).apply()
                listener.resetIdleTimer()
                listener.setKeepScreenOn(false)
                // Keeps the screen on only while idle time remains: for a timeout of 60000, a last
                // touch at 1000 and now at 50000, the result is 11000, which is above 0, so the
                // screen stays on.
                listener.setKeepScreenOn(listener.getIdleTimeout() + listener.lastTouchTime - System.currentTimeMillis() > 0L)
            }
            1 -> {
                val authorizer = target as DeviceAuthorizer
                dialog.cancel()
                authorizer.cancelAuthorization()
            }
            else -> {
                val context = target as Context
                dialog.dismiss()
                val navigationController = AppComponent2.get().navigationController
                navigationController.showMainScreen(context)
            }
        }
    }
}

package com.evsanor.pressreader.android.oem

import androidx.lifecycle.ViewModel
import app.config2.AppConfiguration
import app.config2.UserSettings
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * The registration wall: whether the app must ask the user to sign in before reading. It applies
 * when the build requires sign-in (authentication.signInEnabled) and the current service is not a
 * registered user.
 */
class Regwall(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val serviceManager: ServiceManager
) : ViewModel() {

    fun isRequired(): Boolean {
        if (!appConfiguration.authentication.signInEnabled) return false
        return serviceManager.currentService?.isRegisteredUser() != true
    }
}

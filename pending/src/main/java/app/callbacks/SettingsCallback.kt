/*
 * Acts on one untyped owner in two ways. After device authorization it refreshes the email account
 * if authorized, and it closes the screen either way. get schedules work for every active context
 * in the event store.
 */
package app.callbacks

import app.auth.DeviceAuthorizer

import com.evsanor.pressreader.android.core.Service

import settings.RefreshListener

import synchronization.LockGuard

class SettingsCallback(val owner: Any?) : LockGuard.LockedSection<Any?>,
    DeviceAuthorizer.AuthorizationCallback {

    override fun onAuthorizationResult(authorized: Boolean, service: Service?) {
        val screen = owner as RefreshListener
        if (authorized) {
            // The service must be non-null when authorized, or the !! throws.
            screen.presenter().refreshAccount("email", service!!)
        }
        screen.closeScreen(-1, false)
    }

    override fun get(): Any? {
        val initializer = owner as StartupScheduler
        for (context in initializer.eventStore.activeContexts()) {
            initializer.workScheduler.schedule(context, 1)
        }
        return null
    }
}

package auth

import android.app.Activity
import android.content.Intent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * An outside sign-in system (a social or single-sign-on login) that the client configuration can
 * list under "externalSystems". A provider signs a user in or up and reports the service's
 * authorization key through [AuthCallback]; AccountManager keeps the registered providers.
 */
interface AuthProvider {

    /** The provider's name, as the client configuration and the web reader name it. */
    val id: String

    /** Marked by the configuration as the preferred provider. */
    fun isPrimary(): Boolean

    fun setPrimary(primary: Boolean)

    /** Starts a sign-in; the returned disposable cancels it. */
    fun signIn(activity: Activity, service: Service, callback: AuthCallback): Disposable?

    /** Starts a sign-up; the returned disposable cancels it. */
    fun signUp(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthCallback
    ): Disposable?

    /** Results of the screens the provider opened. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface AuthCallback {
        /** The user is signed in; [authKey] authorizes the service, [isUserNew] after a sign-up. */
        fun onSuccess(authKey: String, isUserNew: Boolean)

        fun onFailure(error: Throwable?)
    }

    /** A callback that can also be told the user gave up. */
    interface CancelCallback {
        fun cancel()
    }
}

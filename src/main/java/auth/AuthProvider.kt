package auth

import android.app.Activity
import android.content.Context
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
    fun isPrimary(): Boolean = false

    fun setPrimary(primary: Boolean) {}

    /** Starts a sign-in; the returned disposable cancels it. */
    fun signIn(activity: Activity, service: Service, callback: AuthCallback): Disposable? =
        startLogin(activity, service, false, null, callback)

    /** Starts a sign-up; the returned disposable cancels it. */
    fun signUp(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthCallback
    ): Disposable? = startOnboarding(activity, service, callback)

    /** Results of the screens the provider opened. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** Offered to the user; the sign-in screen switches on the providers it shows. */
    var isEnabled: Boolean
        get() = true
        set(value) {}

    /** Name and line shown for the provider on the sign-in screen. */
    val title: String
        get() = id
    val description: String
        get() = title

    /** Icon and colours of the provider's entry (0: none). */
    val iconRes: Int
        get() = 0
    val colorRes: Int
        get() = 0
    val selectedIconRes: Int
        get() = iconRes
    val selectedColorRes: Int
        get() = colorRes
    val accentColorRes: Int
        get() = colorRes
    val onPrimaryColorRes: Int
        get() = 0

    fun getContentDescription(context: Context): String = title

    /** Signs in, on the sign-in screen or at the start; the disposable cancels it. */
    fun startLogin(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthCallback
    ): Disposable? = signIn(activity, service, callback)

    /** Signs up from the onboarding; the disposable cancels it. */
    fun startOnboarding(activity: Activity, service: Service, callback: AuthCallback): Disposable? =
        signUp(activity, service, true, null, callback)

    /** Forgets what a sign-in left behind. */
    fun reset() {}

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

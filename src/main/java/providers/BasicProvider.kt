package providers

import android.app.Activity
import app.di2.AppComponent2
import auth.AuthProvider
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * The service's own account (user name and password): signing in or up opens the service's sign-in
 * screen, whose result reports the key.
 */
class BasicProvider : BaseProvider("basic") {

    override fun signIn(activity: Activity, service: Service, callback: AuthProvider.AuthCallback): Disposable? {
        AppComponent2.get().activityProvider.showSignIn(activity, false, true, callback)
        return null
    }

    override fun signUp(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthProvider.AuthCallback
    ): Disposable? {
        AppComponent2.get().activityProvider.showSignIn(activity, true, true, callback)
        return null
    }
}

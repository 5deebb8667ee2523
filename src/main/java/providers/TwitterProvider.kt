package providers

import android.app.Activity
import auth.AuthProvider
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * Stand-in for Twitter sign-in: the Twitter SDK is not part of this build, so signing in or up with it
 * fails at once and tells the callback why.
 */
class TwitterProvider(private val context: android.content.Context) : BaseProvider("twitter") {

    override fun signIn(activity: Activity, service: Service, callback: AuthProvider.AuthCallback): Disposable? {
        unavailable(activity, callback)
        return null
    }

    override fun signUp(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthProvider.AuthCallback
    ): Disposable? {
        unavailable(activity, callback)
        return null
    }
}

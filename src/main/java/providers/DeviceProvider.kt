package providers

import android.app.Activity
import android.content.Context
import app.di2.AppComponent2
import auth.AuthProvider
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Signs the device in: the device is registered with the content service (register-device) and
 * the key of the device account authorizes the service. Signing up is the same.
 */
class DeviceProvider(private val context: Context) : BaseProvider("device") {

    override fun signIn(activity: Activity, service: Service, callback: AuthProvider.AuthCallback): Disposable =
        register(service, false, callback)

    override fun signUp(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthProvider.AuthCallback
    ): Disposable = register(service, true, callback)

    private fun register(service: Service, isNew: Boolean, callback: AuthProvider.AuthCallback): Disposable =
        Single.fromCallable {
            AppComponent2.get().authorizationManager.registerDevice(null, service.name)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ registered -> callback.onSuccess(registered.authKey ?: "", isNew) }, { callback.onFailure(it) })
}

/*
 * Drives device authorization from a dialog: it finds or loads a service on an io thread, returns
 * results on the main thread and ends by reporting to an AuthorizationCallback. checkAuthorization
 * is the entry point. With no matching service it starts a lookup; otherwise it goes straight to
 * confirmStorageAndAuthorize, which may ask about internal storage before notifyResult. Each
 * request method keeps its observer in subscription, so dispose and cancelAuthorization stop the
 * latest request, and the loading flag blocks a second checkAuthorization run until it is cleared.
 * Failures go to handleSignInError or handleAuthorizationError, which pick a message and a dialog,
 * or only dispose when silent is set.
 */
package app.auth

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.api.ApiRequest
import app.api.KnownStatusCodes
import app.api.ServiceInfoLoader
import app.async.SwitchConsumerFunction
import app.async.SwitchConsumerHandler
import app.config2.GeneralInfo
import app.config2.UserSettings
import app.di2.AppComponent2
import app.async.SwitchErrorHandler
import app.logging.ErrorLogger
import app.ui.BaseDialog
import app.ui.ConnectionErrorDialog
import app.ui.MutableRef
import app.ui.NetworkUtils
import app.ui.NoOpDismissListener
import app.ui.ServiceResultConsumer
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.auth.AuthorizationException
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import android.content.DialogInterface
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Objects

@Suppress("DEPRECATION")
class DeviceAuthorizer(
    context: Context,
    var useFallback: Boolean,
): BaseDialog(context) {

    /**
     * These are filled from the app component in init, so they are set before any method can run.
     */
    lateinit var authStore: AuthorizationManager
    lateinit var serviceManager: ServiceManager
    lateinit var generalInfo: GeneralInfo
    lateinit var userSettings: UserSettings

    /**
     * When this is null or empty, startAuthorization resolves a service without a URL and
     * checkAuthorization tests the current service. Otherwise both work with the service whose url
     * equals this value.
     */
    @JvmField
    var serviceUrl: String? = null
    var callback: AuthorizationCallback? = null
    /**
     * Every request method replaces this; dispose releases it and sets it back to null.
     */
    var subscription: ConsumerSingleObserver<*>? = null
    var loadingListener: LoadingListener? = null
    /**
     * checkAuthorization sets this before starting work, and notifyResult and
     * handleAuthorizationError clear it. While it is true, checkAuthorization returns at once.
     */
    @JvmField
    var loading = false
    /**
     * ActionConsumer with index 0 writes this when a lookup succeeds, and
     * confirmStorageAndAuthorize passes it to the callback.
     */
    @JvmField
    var selectedService: Service? = null
    /**
     * When true, the internal storage prompt is skipped and both error handlers show no dialog and
     * only dispose.
     */
    @JvmField
    var silent: Boolean = false

    init {
        // Throws NullPointerException if the app component does not exist yet, before its members
        // are read.
        val component = Objects.requireNonNull(AppComponent2.getInstance())
        authStore = component.authorizationManager
        serviceManager = component.serviceManager
        generalInfo = component.generalInfo
        userSettings = component.userSettings
    }

    fun startAuthorization() {
        showLoading()
        // Without a URL, ServiceCallable supplies the service. Success goes to ActionConsumer
        // index 0, which stores it and calls confirmStorageAndAuthorize(true). An error goes to
        // ResultConsumer index 0, which calls handleAuthorizationError.
        if (serviceUrl.isNullOrEmpty()) {
            val single = Single.fromCallable(ServiceCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(ActionConsumer(this, 0), ResultConsumer(this, 0))
            single.subscribe(observer)
            subscription = observer
        } else {
            // With a URL, the service info is loaded and passed through ChainedFunction on the io
            // thread, and only the final result moves to the main thread for the observer.
            val single = Single.fromCallable(ServiceInfoLoader(serviceUrl))
                .subscribeOn(Schedulers.io())
                .map(ChainedFunction(this, 0))
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(SwitchConsumerFunction(this, 1), SwitchErrorHandler(this, 0))
            single.subscribe(observer)
            subscription = observer
        }
    }

    fun signInWithCredentials(username: String, password: String, password2: String) {
        showLoading()
        // No earlier service is removed before this sign-in.
        val single = Single.fromCallable(LoginCallable(this, null, username, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Success goes to ServiceResultConsumer with index 1; on failure RetryErrorConsumer
        // receives the same username and password.
        val observer = ConsumerSingleObserver<Service>(
            ServiceResultConsumer(this, 1),
            RetryErrorConsumer(this, username, password)
        )
        single.subscribe(observer)
        subscription = observer
    }

    fun activateDevice(username: String, password: String, password2: String, serviceName: String) {
        showLoading()
        // The service is looked up by name on the calling thread, before the callable is built.
        val service = serviceManager.getService(serviceName)
        // The fallback registration sits before observeOn, so it runs on the io thread. It handles
        // the error, so it must run on failure only: the error is not a service.
        val single = Single.fromCallable(RegisterCallable(this, service, serviceName, username, password, password2))
            .doOnError { submitIfNoServices(serviceUrl, serviceName) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Service>(
            ServiceResultConsumer(this, 1),
            LoginErrorConsumer(this, username, password, password2, serviceName)
        )
        single.subscribe(observer)
        subscription = observer
    }

    fun loadService(serviceName: String, credential: String) {
        showLoading()
        val single = fetchService(serviceName, credential)
        // Both outcomes are handled inside fetchService, so nothing is left to do here.
        val observer = ConsumerSingleObserver<Service>(Consumer { }, Consumer { })
        single.subscribe(observer)
        subscription = observer
    }

    /**
     * ServiceCallable2 runs on an io thread. ServiceConsumer sees success while still on that
     * thread; SwitchErrorHandler and CredentialsConsumer come after observeOn, so they run on the
     * main thread.
     */
    fun fetchService(serviceName: String, credential: String): Single<Service> {
        // The current service is read at call time, not inside the callable, so the request keeps
        // the service that was current when fetchService was called.
        val service = serviceManager.currentService
        return Single.fromCallable(ServiceCallable2(this, service, serviceName, credential))
            .doOnSuccess(ServiceConsumer(this, service))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(SwitchErrorHandler(this, 0))
            .doOnSuccess(CredentialsConsumer(this, serviceName, credential))
    }

    fun notifyResult(newService: Boolean, service: Service?) {
        // loading is cleared before the callback runs, so a callback that calls checkAuthorization
        // again is not turned away.
        loading = false
        callback?.onResult(newService, service)
    }

    fun dispose() {
        subscription?.let {
            DisposableHelper.dispose(it)
            // Clearing the field makes a second dispose call do nothing.
            subscription = null
        }
    }

    /**
     * Stops the running authorization: the request is dropped, loading ends and the callback
     * hears of no new service.
     */
    fun cancelAuthorization() {
        // The observer is released first, so no later result or error from the dropped request
        // reaches the handlers after the callback has been told false and null.
        dispose()
        hideLoading()
        notifyResult(false, null)
    }

    fun checkAuthorization() {
        if (loading) return

        // With serviceUrl empty, the check passes when a current service exists. With a URL, it
        // passes only if some registered service has exactly that url.
        val isServiceExists = when {
            TextUtils.isEmpty(serviceUrl) -> serviceManager.currentService
            else -> serviceManager.serviceMap.values.firstOrNull { serviceUrl == it.url }
        } != null

        if (!isServiceExists) {
            // Offline with no service: if useFallback is set, noNetworkListener is told and
            // loading stays false. Otherwise loading is set and a ConnectionErrorDialog offers
            // retry and cancel through listeners that hold this authorizer.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (useFallback) {
                    noNetworkListener?.onNoNetwork()
                } else {
                    loading = true
                    ConnectionErrorDialog(activity).also {
                        it.actionListener = RetryConnectionListener(this)
                        it.resultListener = CancelConnectionListener(this)
                        it.dismissListener = dismissListener
                        it.retryIfOffline()
                    }
                }
                return
            }
            // Online with no service, so a lookup starts.
            loading = true
            startAuthorization()
        } else {
            // A known service needs no lookup; false tells the callback the service is not newly
            // selected.
            loading = true
            confirmStorageAndAuthorize(false)
        }
    }

    fun submitIfNoServices(url: String?, serviceName: String?) {
        // The device is registered only when no service is registered. Failures are logged, not
        // rethrown.
        if (serviceManager.services.isNotEmpty()) {
            return
        }

        try {
            authStore.registerDevice(url, serviceName)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    fun createAlertBuilder(message: String?, title: Int): AlertDialog.Builder {
        // The OK button uses NoOpDismissListener.INSTANCE. Callers may set their own positive
        // button on the returned builder, as the device-limit dialog does.
        return AlertDialog.Builder(activity).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(activity.getString(R.string.btn_ok), NoOpDismissListener.INSTANCE)
        }
    }

    fun unregisterService(activationNumber: String, clientNumber: String, userName: String?) {
        // The current service and the service count are logged before the null check, so they are
        // logged even when no request is sent.
        val logger = ErrorLogger
        logger.tag("AuthorizationChecker")
        logger.log(serviceManager.currentService?.toString() ?: "Service is null.")
        val countMessage = "mServiceManager.getServicesCount() == ${serviceManager.servicesCount}"
        logger.tag("AuthorizationChecker")
        logger.log(countMessage)
        val service = serviceManager.currentService ?: return
        val request = ApiRequest("unregister", false)
        request.cacheable = false
        // The name passed in wins. Without it, the service's userName is used when non-empty, else
        // logonName. For example, null with a service userName of "" sends logonName.
        var user = userName
        if (user == null) {
            val serviceUserName = service.userName
            user = if (serviceUserName != null && serviceUserName.isNotEmpty()) {
                service.userName
            } else {
                service.logonName
            }
        }
        // Each value goes through escapeXml before it is placed in the body.
        request.body = String.format(
            "<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%s</client-number></authentication>",
            escapeXml(service.name), escapeXml(user), escapeXml(activationNumber), escapeXml(clientNumber)
        )
        request.execute(service, null)
    }

    // Escapes markup characters so values cannot alter the request XML.
    private fun escapeXml(value: String?): String? = value?.let { TextUtils.htmlEncode(it) }

    fun confirmStorageAndAuthorize(selectedNewService: Boolean) {
        // The loading indicator is hidden first. No prompt is shown when silent is set, external
        // storage is in use or internal storage is already allowed; the callback is told directly.
        hideLoading()
        if (silent || FileStorage.useExternalStorage || userSettings.isInternalStorageAllowed()) {
            notifyResult(selectedNewService, selectedService)
        } else {
            // The available space is divided by 1024 * 1024 using integer division, so 5,767,168
            // becomes "5" in the message.
            val availableMemory =
                "${(FileStorage.getAvailableSpace(false, FileStorage.getInternalStoragePath(activity)) / (1024 * 1024))}"
            val message = activity.getString(R.string.dlg_confirm_use_internal_memory, availableMemory)
            val confirmed = MutableRef(false)
            val builder =
                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)

            // The dialog cannot be cancelled, so only yes or no closes it; both listeners share
            // confirmed and selectedNewService.
            builder.setCancelable(false)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.btn_yes, ConfirmRetryListener(this, confirmed, selectedNewService))
            builder.setNegativeButton(R.string.btn_no, ConfirmListener(this, confirmed, selectedNewService))
            builder.show()
        }
    }

    /**
     * Picks a message, then a dialog. Retry buttons run doForRetry through DialogClickListener
     * index 0, which logs any exception from it.
     */
    fun handleSignInError(error: Throwable, doForRetry: Action) {
        val logger = ErrorLogger
        logger.tag("Authorization")
        logger.log(error)
        hideLoading()
        val isIoError = error is IOException
        // Message order: IOException gives the connection text, any non-ResponseException gives
        // the generic text, and 200 and 201 have their own texts. Otherwise the server's message
        // is shown only when it is non-empty and the code is non-zero and not in KnownStatusCodes.
        // So code 0 gives the generic text.
        val message = when {
            isIoError -> activity.getString(R.string.error_connection)

            error !is ResponseException -> activity.getString(R.string.error_user_authorization)

            else -> when (error.statusCode) {
                HttpURLConnection.HTTP_OK -> activity.getString(R.string.error_response_200)

                HttpURLConnection.HTTP_CREATED -> activity.getString(R.string.error_response_201)

                else -> {
                    when (TextUtils.isEmpty(error.message)) {
                        true -> activity.getString(R.string.error_user_authorization)

                        // Only non-zero codes outside the known set show the server's message
                        else -> when {
                            error.statusCode != 0 && !KnownStatusCodes.codes.contains(error.statusCode) -> error.message
                            else -> activity.getString(R.string.error_user_authorization)
                        }
                    }
                }
            }
        }

        when {
            silent -> {
                AuthorizationException(message, error)
                dispose()
            }

            isIoError -> {
                AlertDialog.Builder(activity).apply {
                    setMessage(message)
                    setCancelable(false)
                    setPositiveButton(activity.getString(R.string.btn_retry), DialogClickListener(doForRetry, 0))
                    setNegativeButton(
                        activity.getString(R.string.btn_cancel),
                        DismissAndHideListener(this@DeviceAuthorizer, MutableRef(false))
                    )
                }.show()
            }

            error is ResponseException -> {
                // For 200, a plain error dialog. For 201, the device-limit dialog with a
                // manage-devices button and the error's extras appears only for a
                // DeviceLimitException. Any other code gets retry, or a cancel that dismisses and
                // disposes.
                when (error.statusCode) {
                    HttpURLConnection.HTTP_OK -> {
                        showError(message)
                    }
                    HttpURLConnection.HTTP_CREATED -> {
                        if (error is DeviceLimitException) {
                            val extras = error.extras
                            val builder = createAlertBuilder(message, R.string.error_access_not_available)
                            builder.setPositiveButton(R.string.manage_devices, ManageDevicesListener(this, extras))
                            builder.setNegativeButton(R.string.btn_cancel, CancelAndCloseListener(this))
                            builder.setOnCancelListener(CancelListener(this, MutableRef(false)))
                            builder.show()
                        }
                    }
                    else -> {
                        AlertDialog.Builder(activity).apply {
                            setMessage(message)
                            setCancelable(false)
                            setPositiveButton(activity.getString(R.string.btn_retry), DialogClickListener(doForRetry, 0))
                            setNegativeButton(activity.getString(R.string.btn_cancel)) { dialog, _ ->
                                dialog.dismiss()
                                dispose()
                            }
                        }.show()
                    }
                }
            }

            else -> {
                // Errors that are neither IO nor ResponseException show the generic text, whatever
                // their own message.
                ErrorLogger.log(error)
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(activity.getString(R.string.error_user_authorization))
                builder.setCancelable(false)

                builder.setPositiveButton(
                    activity.getString(R.string.btn_retry),
                    DialogClickListener(doForRetry, 0)
                )
                builder.setNegativeButton(
                    activity.getString(R.string.btn_cancel),
                    CancelAndCloseListener(this)
                )
                builder.show()
            }
        }
    }

    fun hideLoading() {
        loadingListener?.onLoadingFinished()
    }

    fun showErrorDialog(tryToSignIn: Boolean, message: String?) {
        // oneTime is shared by the cancel listener and every button.
        val oneTime = MutableRef(false)
        try {
            val builder = AlertDialog.Builder(activity)

            builder.setTitle(R.string.error_device_authorization)
            builder.setOnCancelListener(CancelListener(this, oneTime))
            builder.setPositiveButton(
                activity.getString(R.string.btn_retry),
                DismissAndRetryListener(this, oneTime)
            )
            builder.setNegativeButton(
                activity.getString(R.string.btn_cancel),
                DismissAndHideListener(this, oneTime)
            )

            // With tryToSignIn, the neutral button is sign-in and the message is the sign-in line,
            // a newline, then message. Otherwise the neutral button is feedback and message is
            // shown alone.
            if (tryToSignIn) {
                builder.setNeutralButton(
                    R.string.sing_in,
                    DismissOnceListener(this, oneTime)
                )
                val signInMessage = "${activity.getString(R.string.error_device_authorization_signin)}\n$message"
                builder.setMessage(signInMessage)
            } else {
                builder.setNeutralButton(
                    R.string.pref_feedback,
                    DismissOnceListener(this, oneTime)
                )
                builder.setMessage(message)
            }
            builder.show()
        } catch (e: Exception) {
            // A failure while building or showing the dialog is logged, not rethrown.
            ErrorLogger.log(e)
        }
    }

    fun showLoading() {
        loadingListener?.onLoadingStarted()
    }

    fun showError(message: String?) {
        createAlertBuilder(message, R.string.error_dialog_title).show()
    }

    companion object {
        @JvmStatic
        fun handleAuthorizationError(authorizer: DeviceAuthorizer, error: Throwable) {
            with(authorizer) {
                loading = false
                hideLoading()
                val logger = ErrorLogger
                logger.tag("DeviceAuthorization")
                logger.log(error)
                val isIoError = error is IOException
                val message = when {
                    isIoError -> activity.getString(R.string.error_connection)

                    error is ResponseException -> error.message.let {
                        when (TextUtils.isEmpty(it)) {
                            true -> activity.getString(R.string.error_device_authorization)
                            else -> it
                        }
                    }.let {
                        "${error.statusCode}: $it"
                    }

                    error is Exception -> activity.getString(R.string.error_device_authorization)

                    else -> ""
                }
                when {
                    silent -> {
                        AuthorizationException(message, error)
                        dispose()
                    }

                    // Connection errors get the feedback variant; other Exceptions get the sign-in
                    // variant.
                    isIoError -> showErrorDialog(false, message)

                    error is Exception -> showErrorDialog(true, message)
                }
            }
        }
    }

    interface AuthorizationListener

    interface LoadingListener {
        fun onLoadingStarted()
        fun onLoadingFinished()
    }

    interface AuthorizationCallback {
        /**
         * Called from notifyResult: cancelAuthorization passes false and null, and
         * confirmStorageAndAuthorize passes its flag with selectedService.
         */
        fun onResult(newService: Boolean, service: Service?)
    }

}

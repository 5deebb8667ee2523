package app.auth

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di2.AppComponent2
import auth.AuthProvider
import auth.email.EmailAuthProvider
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import wh.BaseFragment2

/**
 * The sign-in screen (ActivityProvider.showSignIn): the service's own sign-in by user name (the
 * e-mail address) and password, which a DeviceAuthorizer runs, and the outside sign-in systems the
 * client configuration lists. Arguments: close_on_success closes the screen once the user is
 * signed in, is_sign_up opens it for a new account. [target] hears of the sign-in when it is an
 * AuthProvider.AuthCallback.
 */
class AuthorizationFragment(args: Bundle?, private val target: Any?) : BaseFragment2(args),
    DeviceAuthorizer.AuthorizationCallback, DeviceAuthorizer.LoadingListener, AuthProvider.AuthCallback {

    constructor() : this(null, null)

    /** Runs the sign-in; its dialogs show the errors. */
    var authorizer: DeviceAuthorizer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.authorization, container, false)
        val email = EmailAuthProvider(inflater.context)
        email.isEnabled = true
        view.findViewById<TextView>(R.id.authorization_email_title).apply {
            text = email.title
            contentDescription = email.getContentDescription(context)
            setTextColor(ContextCompat.getColor(context, email.colorRes))
            setCompoundDrawablesWithIntrinsicBounds(email.iconRes, 0, 0, 0)
        }
        view.findViewById<Button>(R.id.authorization_sign_in).setOnClickListener {
            signIn(text(R.id.authorization_user_name), text(R.id.authorization_password))
        }
        val providers = view.findViewById<LinearLayout>(R.id.authorization_providers)
        val others = AppComponent2.get().accountManager.signInProviders().values.filter { it.id != "basic" && it.id != "device" }
        if (others.isNotEmpty()) {
            providers.addView(TextView(inflater.context).apply { setText(R.string.authorization_other_systems) })
        }
        others.forEach { provider ->
            providers.addView(Button(inflater.context).apply {
                text = provider.title
                setOnClickListener { signIn(provider) }
            })
        }
        return view
    }

    private fun text(id: Int): String = view?.findViewById<EditText>(id)?.text?.toString() ?: ""

    private fun newAuthorizer(): DeviceAuthorizer {
        authorizer?.dispose()
        return pageController.createAuthorizer(requireActivity()).also {
            it.callback = this
            it.loadingListener = this
            authorizer = it
        }
    }

    /** Signs in with the service's own account. */
    fun signIn(userName: String, password: String) {
        newAuthorizer().signInWithCredentials(userName, password, password)
    }

    /** Signs in with an outside system; its key then authorizes the app's service. */
    fun signIn(provider: AuthProvider) {
        val component = AppComponent2.get()
        val service = component.serviceManager.currentService
            ?: Service().apply { name = component.generalInfo.defaultServiceName }
        subscription.add(provider.signIn(requireActivity(), service, this) ?: return)
    }

    override fun onSuccess(authKey: String, isUserNew: Boolean) {
        newAuthorizer().loadService(AppComponent2.get().generalInfo.defaultServiceName, authKey)
    }

    override fun onFailure(error: Throwable?) {
        val authorizer = authorizer ?: newAuthorizer()
        authorizer.showError(error?.message ?: getString(R.string.error_user_authorization))
    }

    override fun onResult(newService: Boolean, service: Service?) {
        if (service == null) return
        (target as? AuthProvider.AuthCallback)?.onSuccess(service.authKey ?: "", args.getBoolean("is_sign_up"))
        if (args.getBoolean("close_on_success", true) && isAdded) {
            finishWithResult(Activity.RESULT_OK, null)
        }
    }

    override fun onLoadingStarted() {
        showProgressDialog(true)
    }

    override fun onLoadingFinished() {
        showProgressDialog(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        authorizer?.dispose()
    }
}

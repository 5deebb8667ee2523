package app.auth

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di2.AppComponent2
import app.logging.ErrorLogger
import auth.AuthProvider
import auth.email.EmailAuthProvider
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import registration.RegistrationConfig
import registration.RegistrationField
import wh.BaseFragment2

/**
 * The sign-in screen (ActivityProvider.showSignIn): the service's own sign-in by user name (the
 * e-mail address) and password, which a DeviceAuthorizer runs, and the outside sign-in systems the
 * client configuration lists, and the registration form (CreateAccountView) that creates an
 * account and signs the user in to it. Arguments: close_on_success closes the screen once the
 * user is signed in, is_sign_up opens the registration form. [target] hears of the sign-in when it is an
 * AuthProvider.AuthCallback.
 */
class AuthorizationFragment(args: Bundle?, private val target: Any?) : BaseFragment2(args),
    DeviceAuthorizer.AuthorizationCallback, DeviceAuthorizer.LoadingListener, AuthProvider.AuthCallback {

    constructor() : this(null, null)

    /** The fields of the registration form by view id, with their rules (RegistrationConfig). */
    var registrationFields: SparseArray<RegistrationField>? = null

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
        view.findViewById<View>(R.id.authorization_sign_up).setOnClickListener { showRegistration(true) }
        view.findViewById<CreateAccountView>(R.id.authorization_create_account).setListener(object : CreateAccountView.CreateAccountListener {
            override fun onSignUpRequested() {
                register()
            }

            override fun onBackRequested() {
                showRegistration(false)
            }
        })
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
        if (args.getBoolean("is_sign_up")) {
            showRegistration(view, true)
        }
        return view
    }

    /** Shows the registration form instead of the sign-in form, or back. */
    fun showRegistration(show: Boolean) {
        view?.let { showRegistration(it, show) }
    }

    private fun showRegistration(view: View, show: Boolean) {
        view.findViewById<View>(R.id.authorization_email_form).visibility = if (show) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.authorization_providers).visibility = if (show) View.GONE else View.VISIBLE
        val form = view.findViewById<View>(R.id.authorization_create_account)
        form.visibility = if (show) View.VISIBLE else View.GONE
        // The form has its own heading.
        view.findViewById<View>(R.id.authorization_title).visibility = if (show) View.GONE else View.VISIBLE
        if (!show) return
        registrationFields = SparseArray<RegistrationField>().also {
            RegistrationConfig.loadRegistrationFields(it, R.raw.registration_config_base)
        }
        // The service's profile gives the fields their defaults (RegistrationConfigParser).
        val service = AppComponent2.get().serviceManager.currentService ?: return
        subscription.add(AppComponent2.get().userProfileRepository.fetchProfile(service)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ fields ->
                registrationFields = fields
                for (i in 0 until fields.size()) {
                    val field = form.findViewById<TextView>(fields.keyAt(i)) ?: continue
                    if (field.text.isNullOrEmpty() && !fields.valueAt(i).defaultValue.isNullOrEmpty()) {
                        field.text = fields.valueAt(i).defaultValue
                    }
                }
            }, { ErrorLogger.log(it) }))
    }

    /**
     * Checks the registration form: each required field of the registration configuration must
     * be filled, and the e-mail address must be one; a field that is not shows its error.
     */
    fun validateRegistration(form: View): Boolean {
        val fields = registrationFields ?: return false
        var valid = true
        for (i in 0 until fields.size()) {
            val field = fields.valueAt(i)
            val input = form.findViewById<TextView>(fields.keyAt(i)) ?: continue
            val value = input.text.toString().trim()
            val wrong = (field.required && value.isEmpty()) ||
                (fields.keyAt(i) == R.id.user_email && value.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(value).matches())
            input.error = if (wrong && field.errorCode != 0) getString(field.errorCode) else null
            valid = valid && !wrong
        }
        return valid
    }

    /** Creates the account the registration form describes and signs the user in to it. */
    fun register() {
        val form = view?.findViewById<View>(R.id.authorization_create_account) ?: return
        if (!validateRegistration(form)) return
        newAuthorizer().activateDevice(
            form.findViewById<TextView>(R.id.user_email).text.toString().trim(),
            form.findViewById<TextView>(R.id.user_pwd).text.toString(),
            AppComponent2.get().generalInfo.deviceId, serviceName()
        )
    }

    /** The service the user signs in to: the one in use, else the app's main service. */
    private fun serviceName(): String {
        val component = AppComponent2.get()
        return component.serviceManager.currentService?.name ?: component.generalInfo.defaultServiceName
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
        newAuthorizer().loadService(serviceName(), authKey)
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

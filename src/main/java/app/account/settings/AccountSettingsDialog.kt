/*
 * Builds one of two forms from the fragment's arguments, a mode and a service id, which
 * newInstance packs and onCreateView reads. Saving the e-mail calls AccountApi.updateEmail and
 * adds the call to the fragment's subscription. On the main thread, a success reports to the
 * router and pops the dialog, while a failure puts the error's message on the e-mail field.
 */
package app.account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.api.AccountApi
import app.di2.AppComponent2
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import wh.BaseFragment2

/**
 * The account's settings, opened from the account screen in the dialog router: the password
 * (ChangePasswordView) or the profile's e-mail address. A change made is told to the router's
 * fragment result listeners ([RESULT_KEY]) before the dialog closes.
 */
class AccountSettingsDialog(args: Bundle?) : BaseFragment2(args) {

    constructor() : this(null)

    private var passwordView: ChangePasswordView? = null
    private var emailView: EditText? = null

    /**
     * Looked up again on every read, so onCreateView and saveProfile each fetch the service by id;
     * an absent id is passed as -1.
     */
    private val service
        get() = AppComponent2.get().serviceManager.getService(args.getLong(ARG_SERVICE_ID, -1))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.account_settings, container, false)
        // getInt gives 0 for a missing key, and MODE_PASSWORD is 0, so arguments without a mode
        // open the password form.
        val passwordMode = args.getInt(ARG_MODE) == MODE_PASSWORD
        // The password view is always found and wired to the service and an AccountUpdateCallback;
        // in profile mode it is only hidden.
        passwordView = view.findViewById<ChangePasswordView>(R.id.account_settings_password).also {
            it.visibility = if (passwordMode) View.VISIBLE else View.GONE
            it.service = service
            it.listener = AccountUpdateCallback(this)
        }
        view.findViewById<View>(R.id.account_settings_profile).visibility = if (passwordMode) View.GONE else View.VISIBLE
        // The e-mail field starts with the service's user name, which is empty when there is no
        // service.
        emailView = view.findViewById<EditText>(R.id.account_settings_email).also { it.setText(service?.userName) }
        view.findViewById<View>(R.id.account_settings_save_profile).setOnClickListener { saveProfile() }
        return view
    }

    private fun saveProfile() {
        val user = UserInfo(email = emailView?.text?.toString())
        subscription.add(AccountApi.updateEmail(service, user)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Sends RESULT_VALUE true under RESULT_KEY before closing; with no router
                // fragment, neither the result nor the dismiss has any effect.
                routerFragment?.setFragmentResult(RESULT_KEY, bundleOf(RESULT_VALUE to true))
                dismiss()
            }, { emailView?.error = it.message }))
    }

    /** Empties the forms. */
    fun resetState() {
        // Clears the password form and any error on the e-mail field, but leaves the e-mail text
        // as it is.
        passwordView?.reset()
        emailView?.error = null
    }

    /** Closes the dialog. */
    fun dismiss() {
        routerFragment?.popFragment()
    }

    companion object {
        const val MODE_PASSWORD = 0
        const val MODE_PROFILE = 1
        const val RESULT_KEY = "account_update_key"
        const val RESULT_VALUE = "account_update_value"
        private const val ARG_MODE = "mode"
        private const val ARG_SERVICE_ID = "service_id"

        fun newInstance(mode: Int, serviceId: Long) = AccountSettingsDialog(bundleOf(ARG_MODE to mode, ARG_SERVICE_ID to serviceId))
    }
}

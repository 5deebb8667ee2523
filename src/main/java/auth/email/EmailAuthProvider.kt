/*
 * Describes email as an authentication option. It starts disabled and takes its title and
 * description from the same string resource. It uses one mail icon and the email color for both
 * normal and selected states, and it does nothing for login, onboarding, activity results or
 * reset.
 */
package auth.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import auth.AuthProvider
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

internal class EmailAuthProvider(context: Context) : AuthProvider {
    /**
     * Nothing in this class sets it to true.
     */
    override var isEnabled = false
    override val id = "email"
    override val title = context.getString(R.string.onboarding_authorization_email)
    override val description = context.getString(R.string.onboarding_authorization_email)
    override val iconRes = R.drawable.ic_mail_icon
    override val colorRes = R.color.email_color
    override val selectedIconRes = R.drawable.ic_mail_icon
    override val selectedColorRes = R.color.email_color
    override val accentColorRes = R.color.email_color
    override val onPrimaryColorRes = R.color.colorOnPrimary

    override fun getContentDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_email_content_description)
    }

    /**
     * Returns null and never calls callback, so callers get no flow and nothing to dispose.
     */
    override fun startLogin(
        activity: Activity,
        service: Service,
        isStartup: Boolean,
        userAutoLogonValue: String?,
        callback: AuthProvider.AuthCallback
    ): Disposable? = null
    /**
     * Like startLogin, it returns null without using callback.
     */
    override fun startOnboarding(
        activity: Activity,
        service: Service,
        callback: AuthProvider.AuthCallback
    ): Disposable? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun reset() {}
}

package providers

import android.app.Activity
import android.content.Intent
import auth.AuthProvider

/**
 * What the sign-in providers share: their name and the primary flag the client configuration sets.
 */
abstract class BaseProvider(override val id: String) : AuthProvider {

    private var primary = false

    override fun isPrimary(): Boolean = primary

    override fun setPrimary(primary: Boolean) {
        this.primary = primary
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** A sign-in that is not possible in this build fails at once with the reason. */
    protected fun unavailable(activity: Activity, callback: AuthProvider.AuthCallback) =
        callback.onFailure(UnsupportedOperationException("$id sign-in is not available in this build"))
}

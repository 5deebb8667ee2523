/*
 * Logs a throwable through Timber and turns it into a Resource.ErrorState holding the
 * connection-error string, read from either a Context or a ResourceProvider.
 */
package app.util

import android.content.Context
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.globe2go.android.R
import timber.log.Timber

fun <T> Throwable.toConnectionError(context: Context): Resource<T> {
    // A Timber tag applies only to the next logging call.
    Timber.tag("Throwable.toError")
    Timber.e(this)

    // The message is the same whatever the throwable's type.
    return Resource.ErrorState<T>(context.resources.getString(R.string.error_connection), true)
}


fun <T> Throwable.toResourceError(resourcesManager: ResourceProvider): Resource<T> {
    Timber.tag("Throwable.toError")
    Timber.e(this)

    return Resource.ErrorState<T>(resourcesManager.getString(R.string.error_connection), true)
}

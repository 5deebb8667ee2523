package app.util

import android.content.Context
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.globe2go.android.R
import gw.a_2

fun <T> Throwable.toConnectionError(context: Context): Resource<T> {
    // The throwable's type is ignored: every error maps to the connection message with the flag
    // set to true.
    a_2.o("Throwable.toError")
    a_2.d(this)

    return Resource.UiError<T>(context.resources.getString(R.string.error_connection), true)
}


fun <T> Throwable.toResourceError(resourcesManager: ResourceProvider): Resource<T> {
    a_2.o("Throwable.toError")
    a_2.d(this)

    // The same mapping as toConnectionError, but the string comes from ResourceProvider.
    return Resource.UiError<T>(resourcesManager.getString(R.string.error_connection), true)
}

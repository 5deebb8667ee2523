package app.storage

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

/** Makes the links of a text view follow taps. */
object LinkMovementHelper {
    @JvmStatic
    fun getInstance(context: Context): MovementMethod = LinkMovementMethod.getInstance()
}

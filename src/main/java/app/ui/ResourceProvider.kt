/*
 * Reads integer and string resources through the held Context, so callers need not touch the
 * Context themselves.
 */
package app.ui

import android.content.Context
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes

class ResourceProvider(val context: Context) {
	fun getInteger(@IntegerRes stringRes: Int): Int = context.resources.getInteger(stringRes)

	fun getString(@StringRes stringRes: Int): String = context.getString(stringRes)
}

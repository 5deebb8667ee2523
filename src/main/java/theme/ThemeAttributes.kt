package theme

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Reads values of the current theme's attributes.
 */
object ThemeAttributes {

    /**
     * The colour an attribute of the context's theme points at, or 0 when the theme lacks it.
     */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}

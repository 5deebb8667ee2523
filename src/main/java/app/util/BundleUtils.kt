/*
 * Builds Bundles that hold one string under a key.
 */
package app.util

import android.os.Bundle

object BundleUtils {

    /** A bundle holding one string. */
    @JvmStatic
    fun stringBundle(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }

    /**
     * Same as stringBundle; a null value is stored under the key too.
     */
    @JvmStatic
    fun create(key: String, value: String?): Bundle = stringBundle(key, value)
}

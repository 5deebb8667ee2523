package bundles

import android.os.Bundle

/**
 * Builds a Bundle of string extras from (value, key) pairs.
 */
object BundleBuilder {
    @JvmStatic
    fun of(vararg extras: Pair<String?, String>): Bundle {
        val bundle = Bundle()
        for ((value, key) in extras) {
            bundle.putString(key, value)
        }
        return bundle
    }
}

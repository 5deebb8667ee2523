package keycodes

import android.util.SparseIntArray

/**
 * Remaps hardware key codes (for devices with their own page keys): device code -> Android key
 * code. Readers fill it from a key codes file; lock MAPPING while changing it.
 */
object KeyCodeMapper {
    @JvmField
    val MAPPING = SparseIntArray()

}

package app.library3

import android.sax.EndTextElementListener
import app.ui.MutableRef

/**
 * Handles the end of a text element; [kind] selects how the text is stored into [target].
 */
class ResultTextListener(val target: MutableRef<*>, val kind: Int) : EndTextElementListener {

    override fun end(s: String?) {
        when (kind) {
            0 -> {
                val item = target.value
                if (item != null) {
                    (item as MyLibraryItem).radioMode = Integer.parseInt(s!!.replace(Regex("\\s"), ""))
                }
            }

            1 -> {
                // Null or non-numeric text throws NumberFormatException.
                @Suppress("UNCHECKED_CAST")
                (target as MutableRef<Any?>).value = Integer.parseInt(s)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as MutableRef<Any?>).value = s
            }
        }
    }
}

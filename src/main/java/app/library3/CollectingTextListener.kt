package app.library3

import android.sax.EndTextElementListener
import android.text.TextUtils
import app.ui.MutableRef

/**
 * Handles the end of a text element; [kind] selects how the text is applied to [target].
 */
class CollectingTextListener(val target: Any?, val kind: Int) : EndTextElementListener {

    override fun end(s: String?) {
        when (kind) {
            0 -> {
                val item = (target as MutableRef<*>).value
                if (item != null) {
                    (item as MyLibraryItem).defaultTitle = s!!.replace(Regex("\\s"), "")
                }
            }

            1 -> {
                (target as MyLibraryItemDownloader).item.radioMode = if (!java.lang.Boolean.parseBoolean(s)) 1 else 0
            }

            else -> {
                // Collects distinct, non-empty texts
                @Suppress("UNCHECKED_CAST")
                val items = target as MutableList<String>
                if (!TextUtils.isEmpty(s) && !items.contains(s)) {
                    items.add(s!!)
                }
            }
        }
    }
}

/*
 * Applies the text of an ended SAX element to the target, chosen by kind: it sets a favorite flag,
 * bumps a counter, or parses and publishes a result.
 */
package app.library3

import android.sax.EndTextElementListener
import app.logging.ErrorLogger
import app.parsing.Parsed
import app.parsing.Raw
import app.results.ResultSink
import app.ui.MutableRef
import java.io.InvalidObjectException

/**
 * Handles the end of a text element; [kind] selects how the text is applied to [target].
 */
class TextElementHandler(val target: Any?, val kind: Int) : EndTextElementListener {

    override fun end(s: String?) {
        when (kind) {
            0 -> {
                val item = (target as MutableRef<*>).value
                // With no item in the ref, this does nothing; only the exact text "1" sets
                // favorite, so null or "true" give false.
                if (item != null) {
                    (item as MyLibraryItem).isFavorite = "1" == s
                }
            }

            1 -> {
                // Counts the elements seen so far
                @Suppress("UNCHECKED_CAST")
                val ref = target as MutableRef<Any?>
                // The ref must already hold an Int, such as 0, and three elements then leave 3.
                ref.value = (ref.value as Int) + 1
            }

            else -> {
                val sink = target as ResultSink
                try {
                    val parsed = Parsed.parse(Raw.read(s))
                    sink.publish(parsed)
                } catch (e: InvalidObjectException) {
                    // Invalid input is logged and not rethrown, and nothing reaches the sink.
                    ErrorLogger.log(e)
                }
            }
        }
    }
}

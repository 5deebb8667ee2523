package highlight

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan

/**
 * Marks every occurrence of a search term in a text. Mode 0 paints a background behind each
 * occurrence, any other mode sets it in bold. Case is ignored.
 */
object TextHighlighter {
    @JvmStatic
    fun highlight(context: Context, text: String?, term: String, mode: Int, start: Int): Spannable {
        val spannable = SpannableString(text ?: "")
        if (term.isBlank() || text.isNullOrEmpty()) return spannable
        val lower = text.lowercase()
        val needle = term.trim().lowercase()
        var index = lower.indexOf(needle, start.coerceAtLeast(0))
        while (index >= 0) {
            val span: Any = if (mode == 0) BackgroundColorSpan(Color.argb(0x66, 0xff, 0xd5, 0x4f)) else StyleSpan(Typeface.BOLD)
            spannable.setSpan(span, index, index + needle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = lower.indexOf(needle, index + needle.length)
        }
        return spannable
    }
}

package textformat

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView

/**
 * Makes the web addresses, e-mail addresses and phone numbers of a text view tappable, keeping
 * the links its text already has.
 */
object LinkifyHelper {
    @JvmStatic
    fun linkify(view: TextView?) {
        if (view == null) return
        // Linkify drops the links a text has, so they are put back after it.
        val text = SpannableString.valueOf(view.text)
        val links = text.getSpans(0, text.length, URLSpan::class.java).map { Triple(it, text.getSpanStart(it), text.getSpanEnd(it)) }
        Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        links.forEach { (link, start, end) -> text.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}

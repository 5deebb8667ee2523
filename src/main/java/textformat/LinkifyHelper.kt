package textformat

import android.text.method.LinkMovementMethod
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
        Linkify.addLinks(view, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}

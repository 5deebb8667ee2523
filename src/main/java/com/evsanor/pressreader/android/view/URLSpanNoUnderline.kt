package com.evsanor.pressreader.android.view

import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan

/** A link drawn without an underline. */
class URLSpanNoUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.isUnderlineText = false
    }

    companion object {
        /** Replaces the text's links with ones drawn without an underline. */
        @JvmStatic
        fun clearURLSpanUnderline(text: Spannable) {
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
            }
        }
    }
}

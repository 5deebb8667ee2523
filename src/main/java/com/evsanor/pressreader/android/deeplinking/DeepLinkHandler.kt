package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import com.evsanor.pressreader.android.core.ServiceManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Turns the links of banners, cards and notifications into places in the app. A link to the
 * library ("…/mylibrary", with optional cid, date yyyyMMdd and open=true) leads there; any other
 * web address is shown as a web page.
 */
class DeepLinkHandler(val serviceManager: ServiceManager) {

    /** The place the link leads to; null for a link the app cannot open. */
    fun parse(link: String?): DeepLinkItem? {
        if (link.isNullOrBlank()) return null
        val uri = Uri.parse(link)
        val isLibrary = uri.host.equals(MY_LIBRARY, ignoreCase = true) ||
            uri.pathSegments.any { it.equals(MY_LIBRARY, ignoreCase = true) }
        if (isLibrary) {
            val date = uri.getQueryParameter("date")?.let {
                try {
                    SimpleDateFormat("yyyyMMdd", Locale.US).parse(it)
                } catch (e: ParseException) {
                    null
                }
            }
            return DeepLinkItem.MyLibrary(
                uri.getQueryParameter("cid"),
                date,
                uri.getBooleanQueryParameter("open", false)
            )
        }
        val scheme = uri.scheme?.lowercase(Locale.US)
        return if (scheme == "http" || scheme == "https") DeepLinkItem.Url(link) else null
    }

    companion object {
        const val MY_LIBRARY = "mylibrary"
    }
}

package urls

import android.webkit.URLUtil

object UrlUtils {
    /** Joins a base and a query or path part, with exactly one '/' between two path parts. */
    @JvmStatic
    fun join(base: String?, part: String?): String {
        val b = base ?: ""
        val p = part ?: ""
        if (p.isEmpty()) return b
        if (p.startsWith("?") || p.startsWith("&") || p.startsWith("#")) return b + p
        return b.trimEnd('/') + "/" + p.trimStart('/')
    }

    /** True for a non-empty network (http or https) URL. */
    @JvmStatic
    fun isValid(url: String?): Boolean = !url.isNullOrEmpty() && URLUtil.isNetworkUrl(url)
}

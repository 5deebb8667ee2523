/*
 * Builds image URLs by appending query parameters to a base URL, taking them from a provider or an
 * explicit Parameters value. It can also split the result into the path and a query string
 * starting with '?'. A null field is left out of the query, and an empty base gives an empty
 * result.
 */
package app.ui

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageUrlBuilder {

    interface UrlParametersProvider {

        val baseUrl: String?

        val parameters: Parameters
    }

    /**
     * Produces eight digits in year, month, day order, and always uses the US locale.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    fun buildUrl(provider: UrlParametersProvider): String {
        val baseUrl = provider.baseUrl
        // Parameters are not read when there is no base URL.
        return if (baseUrl.isNullOrEmpty()) {
            ""
        } else {
            buildUrlWithParameters(baseUrl, provider.parameters)
        }
    }

    fun buildUrlWithParameters(baseUrl: String?, parameters: Parameters): String {
        if (baseUrl.isNullOrEmpty()) {
            return ""
        }

        // Parameters are appended in the order of the lines below. For example, base "img" with
        // cid "a" and page 2 gives "img?cid=a&page=2".
        val builder = Uri.parse(baseUrl).buildUpon()
        parameters.cid?.let { cid -> builder.appendQueryParameter("cid", cid) }
        parameters.version?.let { version -> builder.appendQueryParameter("v", version.toString()) }
        // An expunge version of "0" is treated like no value and is skipped.
        parameters.expungeVersion?.let { version -> if (version != "0") builder.appendQueryParameter("ver", version) }
        // A Date takes precedence. dateAsString is used only when date is null, and then only if
        // it is non-empty.
        parameters.date?.let { parameter -> builder.appendQueryParameter("date", dateFormat.format(parameter)) }
                ?: kotlin.run { parameters.dateAsString.takeIf { parameter -> !parameter.isNullOrEmpty() }?.let { parameter -> builder.appendQueryParameter("date", parameter) } }
        parameters.page?.let { parameter -> builder.appendQueryParameter("page", parameter.toString()) }
        parameters.width?.let { parameter -> builder.appendQueryParameter("width", parameter.toString()) }
        parameters.height?.let { parameter -> builder.appendQueryParameter("height", parameter.toString()) }
        parameters.ticket?.let { parameter -> builder.appendQueryParameter("ticket", parameter) }
        return builder.build().toString()
    }

    fun splitUrl(baseUrl: String?, parameters: Parameters): Pair<String, String>? {
        return if (baseUrl.isNullOrEmpty()) {
            null
        } else {
            // Splitting at '?' separates the path from the query. The second part gets its '?'
            // added back, so the two parts can be joined again.
            val splittedUrl = buildUrlWithParameters(baseUrl, parameters).split('?')
            if (splittedUrl.size > 1) {
                Pair(splittedUrl[0], '?' + splittedUrl[1])
            } else {
                // With no parameters set there is no '?', so the query part is empty.
                Pair(splittedUrl[0], "")
            }
        }
    }

    /**
     * Every field defaults to null, so callers name only the parameters they need.
     */
    data class Parameters(
            val cid: String? = null,
            val page: Int? = null,
            val date: Date? = null,
            val dateAsString: String? = null,
            val version: Int? = null,
            val expungeVersion: String? = null,
            val width: Int? = null,
            val height: Int? = null,
            val ticket: String? = null)
}

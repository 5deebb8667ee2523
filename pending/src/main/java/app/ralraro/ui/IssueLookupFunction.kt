/*
 * Turns a JSON response into an issue by reading its "issue" string and parsing it with
 * DateFormats.parseIssue for the given service.
 */
package app.ralraro.ui

import app.util.DateFormats
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service

class IssueLookupFunction(private val service: Service) : (JsonElement) -> Any? {

    override fun invoke(jsonElement: JsonElement): Any? {
        // Throws if the element is not a JSON object or has no "issue" member.
        val formattedIssue = jsonElement.asJsonObject["issue"].asString
        return DateFormats.parseIssue(service, formattedIssue)
    }
}

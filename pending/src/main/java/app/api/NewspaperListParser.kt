/*
 * Turns a JSON array of issue entries into IssueSummary objects for the given service, and returns
 * an empty list when the input is null or not an array. Each entry is parsed in its own try block,
 * so an entry that fails is skipped and the rest are still returned.
 */
package app.api

import app.catalog2.IssueSummary
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.Locale

class NewspaperListParser(val service: Service) : Function1<JsonElement?, List<IssueSummary>> {
    override fun invoke(json: JsonElement?): List<IssueSummary> {
        val result = ArrayList<IssueSummary>()

        if (json != null && json.isJsonArray) {
            // One formatter is built per call and reused for every entry in the array.
            val format = SimpleDateFormat("yyyyMMdd", Locale.US)
            val jsonArray = json.asJsonArray
            if (jsonArray != null) {
                for (i in 0 until jsonArray.size()) {
                    val jsonObject = jsonArray[i].asJsonObject

                    val issue = IssueSummary()
                    try {
                        issue.title = jsonObject.getAsJsonPrimitive("cid").asString
                        // A JSON null under w, h or d leaves the matching field at its default.
                        // Here w fills pages and h fills version.
                        if (!jsonObject["w"].isJsonNull) {
                            issue.pages = jsonObject.getAsJsonPrimitive("w").asInt
                        }
                        if (!jsonObject["h"].isJsonNull) {
                            issue.version = jsonObject.getAsJsonPrimitive("h").asInt
                        }

                        if (!jsonObject["d"].isJsonNull) {
                            val dateString = jsonObject.getAsJsonPrimitive("d").asString
                            // Dashes are removed so that a dashed date string fits the eight-digit
                            // yyyyMMdd pattern.
                            issue.date = format.parse(dateString.replace("-", ""))
                        }
                        issue.size = service.size
                    } catch (t: Throwable) {
                        gw.a_2.a.apply {
                            o("CatalogService")
                            d(t)
                        }
                        // A failed entry is dropped rather than added half filled.
                        continue
                    }
                    result.add(issue)
                }
            }
        }

        return result
    }
}

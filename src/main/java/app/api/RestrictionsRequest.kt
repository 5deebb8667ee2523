package app.api

import app.actions.ActionsConfig
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import com.evsanor.pressreader.android.core.FileStorage
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.functions.Function
import java.io.File

/**
 * Turns the answer of contentRestrictions/issues into the actions allowed for the issue: the
 * issue's restrictions object (the member named by the issue id, the first element of an array,
 * or the answer itself) is kept under restrictions/<issueId> for later opens and applied with
 * ActionsConfig.restrictByJson; without restrictions the publication's defaults apply.
 */
class RestrictionsRequest(
    private val issueId: String,
    private val localIssue: MyLibraryItem?,
    private val service: Service?,
) : Function<JsonElement, ActionsConfig> {

    override fun apply(json: JsonElement): ActionsConfig {
        val restrictions: JsonObject? = when {
            json.isJsonObject && json.asJsonObject.get(issueId)?.isJsonObject == true -> json.asJsonObject.getAsJsonObject(issueId)
            json.isJsonArray && json.asJsonArray.size() > 0 && json.asJsonArray[0].isJsonObject -> json.asJsonArray[0].asJsonObject
            json.isJsonObject -> json.asJsonObject
            else -> null
        }
        if (restrictions != null) {
            try {
                File(FileStorage.getDirectory("restrictions"), issueId).writeText(restrictions.toString())
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            ActionsConfig.restrictByJson(restrictions, localIssue, service)?.let { return it }
        }
        return ActionsConfig.forPublication(localIssue, service)
    }
}

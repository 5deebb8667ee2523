/*
 * Reads an issue's id from a JSON object, trying the "Id" key and then "id"; section starts null
 * and is set from outside.
 */
package app.article.model

import com.google.gson.JsonObject
import app.json.JsonResponse
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

class IssueSummary(json: JsonObject) {
    val issueId = JsonResponse.firstString(json, null, "Id", "id")
    var section: HomeFeedSection? = null

    init {
        JsonResponse.firstString(json, null, "Title", "title")
        JsonResponse.firstString(json, null, "IssueDate", "issue.date")
    }
}

/*
 * Turns a JSON message into an open-URL event: the URL comes from params.url, and title is the
 * label only if it is a JSON primitive, else null.
 */
package account

import auth.AuthProvider
import com.google.gson.JsonObject

class UrlEventLambda(val viewModel: AccountViewModel, val source: AuthProvider) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val href = it.getAsJsonObject("params").get("url").getAsString()
        val label = if (it.get("title").isJsonPrimitive) it.get("title").getAsString() else null
        viewModel.postEvent(DeliciousListener.OpenUrl(source, label, href))
    }
}

/*
 * Posts the device key to the book service's licence endpoint for one content id, using the
 * service URL that arrives from the upstream Single. An empty URL fails at once with an error
 * Single and sends no request.
 */
package app.async

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

class LicenseRequestFunction(val config: BookServiceConfig,
                             val contentId: String
) : (String) -> Single<JsonElement> {

    override fun invoke(url: String): Single<JsonElement> {
        if (url.isEmpty()) return Single.error(Exception("Book service url is empty"))
        return RestRequest(
                url,
                config.serviceManager.service,
                "v1/content/$contentId/license"
        )
                .apply {
                    body = JsonObject().apply {
                        addProperty("deviceKey", "${config.generalInfo.deviceKey}")
                    }.toString()
                }
                .post()
    }
}

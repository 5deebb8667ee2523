package app.usecase

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

/**
 * The web address where the user links a sign-in system (profileId, as the client configuration
 * names it) with the account of the service: ExternalAuth/GetAuthUrl answers
 * {"title": .., "params": {"url": ..}}.
 */
class GetAuthUrlUseCase {
    operator fun invoke(profileId: String, service: Service?): Single<String> =
        RestRequest(service, "ExternalAuth/GetAuthUrl")
            .addQueryParameter("provider", profileId)
            .get()
            .map { it.asJsonObject.getAsJsonObject("params").get("url").asString }
}

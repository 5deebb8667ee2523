/*
 * Requests the trial eligibility endpoint for a service, parses the JSON with Gson, and caches a
 * successful answer on that service.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

/**
 *  Checks backend if current user is eligible for a trial
 */
class TrialEligibilityService(val serviceManager: ServiceManager) {
    fun getEligibility(): Single<TrialEligibilityResponse> {
        // Uses whichever service the manager holds as current at call time.
        val currentService = serviceManager.currentService
        return fetchEligibility(currentService)
    }

    fun fetchEligibility(currentService: Service?): Single<TrialEligibilityResponse> {
        val restRequest = RestRequest(currentService, "subscriptions/trial/eligibility")
        // On success the parsed response is also stored on the service when it is non-null; any
        // error instead yields a default TrialEligibilityResponse that is not stored.
        return restRequest.get().map { jsonElement: JsonElement ->
            Gson().fromJson(jsonElement, TrialEligibilityResponse::class.java).also { currentService?.trialEligibility = it }
        }.onErrorReturnItem(TrialEligibilityResponse())
    }
}

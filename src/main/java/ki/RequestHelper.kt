package ki

import app.api.ApiRequest
import app.request.ApiResponse
import app.request.ErrorResult
import app.request.SuccessResult
import app.request.XmlRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Runs [XmlRequest]s through the XML API on the io scheduler. The Single always succeeds: a
 * failure comes back as an [ErrorResult] inside the [ApiResponse].
 */
class RequestHelper {

    fun execute(request: XmlRequest): Single<ApiResponse> =
        Single.fromCallable { executeBlocking(request) }
            .subscribeOn(Schedulers.io())

    fun executeBlocking(request: XmlRequest): ApiResponse {
        val apiRequest = ApiRequest(request.endpoint, request.command, request.body)
        return try {
            apiRequest.execute(request.endpoint?.service, null)
            ApiResponse(request, SuccessResult(apiRequest.response))
        } catch (t: Throwable) {
            ApiResponse(request, ErrorResult(t))
        }
    }
}

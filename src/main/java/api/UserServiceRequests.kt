package api

import app.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import xml.XmlNode

/**
 * Requests about the user behind a service.
 */
object UserServiceRequests {

    /**
     * Loads the user's profile from the service ("get-user-profile") on the io scheduler and
     * resolves with the response element. Errors of the request are the Single's errors.
     */
    @JvmStatic
    fun getUserServicesAsync(service: Service): Single<XmlNode> = Single.fromCallable {
        val request = ApiRequest("get-user-profile", false)
        request.cacheable = false
        request.execute(service, null)
        request.response ?: throw IllegalStateException("get-user-profile: no response")
    }.subscribeOn(Schedulers.io())
}

package app.account3

import app.request.ErrorResult
import app.request.SuccessResult
import app.request.XmlRequest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import ki.RequestHelper
import xml.XmlNode

/**
 * The account side of orders: reads the account status of a service (get-user-profile), the
 * element that says who the user is and what the account may buy.
 */
class AccountService(private val requestHelper: RequestHelper = RequestHelper()) {

    /** The account-status element of the service's profile; fails with the request's error. */
    fun fetchAccountStatus(service: Service): Single<XmlNode> =
        requestHelper.execute(XmlRequest(service.getEndpoint(), "get-user-profile", "")).map { response ->
            when (val result = response.result) {
                is SuccessResult -> result.body.getChild("account-status") ?: result.body
                is ErrorResult -> throw result.error
            }
        }
}

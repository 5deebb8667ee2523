/*
 * Sends purchases to a service's endpoint as a process-inapp-purchases XML request.
 * buildPurchaseRequest writes one purchase element and hands it to submitPurchasesXml. That method
 * wraps the text in a purchases element and returns the RequestHelper's Single.
 */
package provider

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import ki.RequestHelper
import app.request.ApiResponse
import app.request.XmlRequest
import io.reactivex.Single

class PurchaseSubmitter(val requestHelper: RequestHelper) {

    /**
     * Сабмитит уже подготовленную XML строку
     */
    fun submitPurchasesXml(service: Service, xml: String): Single<ApiResponse> {
        // The text goes inside purchases as is, so one call can carry several concatenated
        // purchase elements.
        val request = XmlRequest(
            service.getEndpoint(), "process-inapp-purchases",
            " <purchases>$xml</purchases>"
        )
        return requestHelper.execute(request)
    }

    /**
     * Собирает XML для одного Purchase и сабмитит его
     */
    fun buildPurchaseRequest(service: Service, googlePurchase: Purchase): Single<ApiResponse> {
        val xml = buildString {
            append("<purchase><product-id>")
            // An empty products list gives an empty product-id element instead of an exception.
            append(if (googlePurchase.products.isNotEmpty()) googlePurchase.products.first() else "")
            append("</product-id><token>")
            append(googlePurchase.purchaseToken)
            append("</token><purchase-time>")
            append(googlePurchase.purchaseTime)
            append("</purchase-time></purchase>")
        }
        return submitPurchasesXml(service, xml)
    }
}

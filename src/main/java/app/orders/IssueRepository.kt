/*
 * Fetches and parses order information for one issue on an IO thread. Both public calls share one
 * private path: it builds an uncached ApiRequest whose body holds the cid and the date, runs it
 * blocking inside Single.fromCallable, then turns the XML answer into an IssueOrderInfo. Missing
 * or malformed parts of the answer become defaults instead of errors.
 */
package app.orders

import app.api.ApiRequest
import app.logging.ErrorLogger
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import xml.XmlNode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Order information of single issues, from the XML API: "get-issue-order-info" asks what ordering
 * the issue would take, "confirm-issue-order" orders it. Both answer with an <issue> element
 * (free-issue-count, product-id, can-purchase, expiration-date) and the <products> on offer.
 */
class IssueRepository {

    fun getIssueOrderInfo(cid: String, date: Date, service: Service): Single<IssueOrderInfo> =
        request("get-issue-order-info", cid, date, service)

    fun confirmIssueOrder(cid: String, date: Date, service: Service?): Single<IssueOrderInfo> =
        request("confirm-issue-order", cid, date, service)

    private fun request(command: String, cid: String, date: Date, service: Service?): Single<IssueOrderInfo> =
        Single.fromCallable {
            val request = ApiRequest(command, false)
            request.cacheable = false
            // The date goes out as eight digits (year, month, day) with no separators, formatted
            // in the device's default time zone.
            request.body = "<cid>$cid</cid><date>" + SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + "</date>"
            request.execute(service, null)
            // A missing answer throws inside fromCallable, so the Single ends in an error rather
            // than returning to the caller.
            parse(request.response ?: throw IllegalStateException("$command: no answer"))
        }.subscribeOn(Schedulers.io())

    private fun parse(response: XmlNode): IssueOrderInfo {
        val issue = response.getChild("issue")
        // Each product is named by its sku attribute, or else its id attribute; a product with
        // neither is dropped, and no products element gives an empty list.
        val products = response.getChild("products")?.getChildren("product")
            ?.mapNotNull { it.getAttribute("sku") ?: it.getAttribute("id") } ?: emptyList()
        var expiration: Date? = null
        val expirationText = issue?.getAttribute("expiration-date")
        // A missing or empty date leaves expiration null. An unparseable date is logged and also
        // stays null, so isExpired reports such an offer as never expiring.
        if (!expirationText.isNullOrEmpty()) {
            try {
                expiration = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(expirationText)
            } catch (e: ParseException) {
                ErrorLogger.log(e)
            }
        }
        // Without an issue element the result has 0 free issues, no product id and canPurchase
        // false; canPurchase is true only for the exact text "1".
        return IssueOrderInfo(
            freeIssueCount = issue?.getAttribute("free-issue-count")?.toIntOrNull() ?: 0,
            productId = issue?.getAttribute("product-id"),
            productIds = products,
            canPurchase = issue?.getAttribute("can-purchase") == "1",
            expirationDate = expiration
        )
    }
}

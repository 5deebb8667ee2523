/*
 * Builds a Bundle from each bundle start element, tagging it with the service id and a running
 * order number. Values that fail to parse mostly fall back to Undefined, the current date or a
 * parsed default. The new bundle goes into the shared reference so listeners sharing it, such as
 * BundleInfoListener, add to it. Only bundles with status 1 are added to the result list.
 */
package app.api

import timber.log.Timber

import android.sax.StartElementListener
import app.util.DateFormats
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import java.text.ParseException
import java.util.Date
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class BundleListener(
    val bundle: Ref.ObjectRef<Bundle?>,
    val service: Service,
    val order: Ref.LongRef,
    val bundles: MutableList<Bundle>
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        attributes ?: return
        val newBundle = Bundle()
        newBundle.serviceId = service.id
        newBundle.productId = attributes.getValue("product-id")
        newBundle.appProductId = attributes.getValue("app-product-id")
        newBundle.productName = attributes.getValue("product-name")
        try {
            // valueOf needs the exact constant name, so a missing or unknown product-type is
            // logged and becomes Undefined.
            newBundle.productType = Bundle.ProductType.valueOf(attributes.getValue("product-type"))
        } catch (e: Exception) {
            Timber.e(e)
            newBundle.productType = Bundle.ProductType.Undefined
        }
        try {
            // The integer code is matched against each ContentType's getValue(). A non-number, a
            // missing attribute or a code with no match (first throws) all become Undefined.
            newBundle.contentType = attributes.getValue("content-type").toInt().let { value ->
                Bundle.ContentType.values().first { it.getValue() == value }
            }
        } catch (e: Exception) {
            newBundle.contentType = Bundle.ContentType.Undefined
        }
        // Number and type text are joined into one string, for example "3" and "M" give "3M".
        newBundle.issueDateFrom = attributes.getValue("issue-date-from") + attributes.getValue("issue-date-from-type")
        newBundle.issueDateTo = attributes.getValue("issue-date-to") + attributes.getValue("issue-date-to-type")
        // This uses plain toInt, so a missing or non-numeric issue-date-to throws out of start and
        // this bundle is not recorded.
        newBundle.issueDateToValue = attributes.getValue("issue-date-to").toInt()
        newBundle.issueDateToType = attributes.getValue("issue-date-to-type")
        newBundle.isFlexible = DateFormats.parseFlag(attributes.getValue("is-flexible"))
        newBundle.isRenewable = DateFormats.parseFlag(attributes.getValue("is-renewable"))
        newBundle.isRenewableInAppStore = DateFormats.parseFlag(attributes.getValue("is-renewable-in-appstore"))
        newBundle.isSubscription = DateFormats.parseFlag(attributes.getValue("is-subscription"))
        // Only ParseException is caught, and an unreadable start date becomes the current time.
        newBundle.startDate = try {
            DateFormats.DEFAULT_FORMAT.parse(attributes.getValue("bundle-start-date"))
        } catch (e: ParseException) {
            Date()
        }
        newBundle.issuesLimit = DateFormats.parseIntOrDefault(attributes.getValue("issues-limit"), 10, 0)
        newBundle.prepaidIssuesExpiredAfter = attributes.getValue("prepaid-issues-expired-after")
        newBundle.itunesProductId = attributes.getValue("itunes-product-id")
        newBundle.currency = attributes.getValue("currency")
        newBundle.price = attributes.getValue("bundle-price")
        newBundle.status = DateFormats.parseIntOrDefault(attributes.getValue("status"), 10, 0)
        newBundle.isUnlimited = DateFormats.parseFlag(attributes.getValue("is-unlimited"))
        newBundle.isHidden = DateFormats.parseFlag(attributes.getValue("is-hidden"))
        // Post-increment gives this bundle the current counter and advances it, so bundles get 0,
        // 1, 2 in document order. Bundles with another status also use up a number.
        newBundle.order = order.element++
        if (newBundle.status == 1) {
            bundles.add(newBundle)
        }
        // This is set for every bundle, whatever its status, so nested entries attach to whichever
        // bundle came last.
        bundle.element = newBundle
    }
}

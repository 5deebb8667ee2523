/*
 * Turns each user-bundle start element into a UserBundle carrying its BundleProduct and
 * subscription state. It appends the bundle to the shared result list and makes it the current
 * bundle that PublicationListener fills.
 */
package app.api

import timber.log.Timber

import android.sax.StartElementListener
import app.bundles.UserBundle
import app.util.DateFormats
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import subscription.SubscriptionState

class ProductEntryListener(val results: MutableList<UserBundle>, val current: Ref.ObjectRef<UserBundle?>) :
    StartElementListener {
    override fun start(attributes: Attributes) {
        // Both ids use toInt and status-name uses valueOf, so a missing or bad value throws and
        // the entry is not added.
        val userProductId = attributes.getValue("user-product-id").toInt()
        // Each flag is true only for the exact text "1", and any other or missing value gives
        // false.
        val bundleProduct = BundleProduct(
            attributes.getValue("product-id").toInt(),
            attributes.getValue("product-name"),
            "1" == attributes.getValue("is-subscription"),
            "1" == attributes.getValue("is-consumable"),
            "1" == attributes.getValue("is-auto-renewable"),
            attributes.getValue("formatted-bundle-price"),
            BundleProduct.IssueDateLimit(DateFormats.parseIntOrDefault(attributes.getValue("issue-date-to"), 10, 1), attributes.getValue("issue-date-to-type"))
        )
        val newItem =
            UserBundle(userProductId, bundleProduct, SubscriptionState.valueOf(attributes.getValue("status-name")))
        // getIndex returns -1 when renew-date is absent, and a badly formatted date is logged and
        // left unset.
        if (attributes.getIndex("renew-date") >= 0) {
            try {
                newItem.renewDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(attributes.getValue("renew-date"))
            } catch (e: ParseException) {
                Timber.e(e)
            }
        }
        results.add(newItem)
        // This is set after adding, so the following bundle items attach to this bundle.
        current.element = newItem
    }
}

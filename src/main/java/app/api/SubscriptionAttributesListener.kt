/*
 * Copies the attributes of a subscription element into an IssueAccessState when its start tag is
 * parsed. Each field is written from one attribute. Absent string attributes become null, and
 * flags are true only for an exact "1" or "true".
 */
package app.api

import timber.log.Timber

import android.sax.StartElementListener
import android.text.TextUtils
import app.ui.IssueAccessState
import org.xml.sax.Attributes
import java.text.SimpleDateFormat
import java.util.Locale

internal class SubscriptionAttributesListener(private val subscription: IssueAccessState) : StartElementListener {
    override fun start(attributes: Attributes) = with(subscription) {
        planId = attributes.getValue("subscription-plan")
        val subscriptionId = attributes.getValue("subscription-id")
        token = subscriptionId
        // Without an id, currency is the fixed 0000; with one, a hash of 123456789 would give
        // 6789.
        if (subscriptionId != null) {
            // keeps the last four characters of the id's hash
            currency = subscriptionId.hashCode().toString()
            val length = currency?.length ?: 4
            currency = currency?.substring(length - 4)
        } else {
            currency = "0000"
        }
        // A missing or non-numeric status is logged and leaves accessType as it was.
        try {
            accessType = Integer.parseInt(attributes.getValue("subscription-status"))
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        // graceDays and expired share one try, so a bad remaining-free-credits value also skips
        // the expired update.
        try {
            graceDays = Integer.parseInt(attributes.getValue("remaining-free-credits"))
            expired = "1" == attributes.getValue("balance-in-issues")
        } catch (ex: Exception) {
            Timber.e(ex)
        }

        autoRenew = "1" == attributes.getValue("trial")
        "1" == attributes.getValue("is-free")

        try {
            val expDate = attributes.getValue("expiration-date")
            // An empty or absent date keeps the previous expiryDate; a present date is read at
            // midnight in the device time zone.
            if (!TextUtils.isEmpty(expDate)) {
                expiryDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expDate)
            }
        } catch (t: Throwable) {
            Timber.e(t)
        }

        try {
            val subscriptionFamily = attributes.getValue("subscription-family")
            // Only logs; a missing family changes no field.
            if (TextUtils.isEmpty(subscriptionFamily)) {
                Timber.tag("SubscriptionService")
                Timber.w("Empty subscription-family")
            }
        } catch (t: Throwable) {
            Timber.tag("SubscriptionService")
            Timber.e(t, "Error reading subscription-family: ")
        }

        try {
            val revenueSource = attributes.getValue("revenue-source")
        } catch (t: Throwable) {
            Timber.tag("SubscriptionService")
            Timber.e(t, "Error reading revenue-source: ")
        }

        // From here on no attribute is guarded, so each field is overwritten even when its
        // attribute is absent.
        premium = "1" == attributes.getValue("is-unlimited-account")
        priceCode = attributes.getValue("subscription-behaviour")
        paid = "true" == attributes.getValue("expiration-date-hidden")

        defaultCountry = attributes.getValue("current-country")
        region = attributes.getValue("subscription-type")
        trial = "1" == attributes.getValue("initialFreeTrial")

        email = attributes.getValue("premium-product-id")
    }
}

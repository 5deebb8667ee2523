package app.ui

import java.util.Date

/**
 * What a service's account may read, as get-subscription-status reports it: the subscription
 * (plan, status, expiry, renewal), the free issues left, the unlimited (premium) flag, the bundles
 * the account holds and the entitlements that grant them.
 */
class IssueAccessState {

    /** Country of the account's subscription (ISO code, "US" ...); null while unknown. */
    var subscriptionCountry: String? = null

    /** A bundle held by the account. */
    class BundleAccess(@JvmField val bundleId: String?, @JvmField val productId: String?)

    /** A right to read bundles, bought as a product, valid until expiresAt (epoch ms). */
    class Entitlement(
        @JvmField val productId: String?,
        @JvmField val bundleId: String?,
        @JvmField val bundleIds: List<String?>,
        @JvmField val expiresAt: Long
    )

    @JvmField var planId: String? = null
    @JvmField var token: String? = null
    /** The last four characters of the subscription id's hash ("0000" without an id). */
    @JvmField var currency: String? = null
    /** The subscription status code of the account. */
    @JvmField var accessType: Int = 0
    /** Free issues (credits) left. */
    @JvmField var graceDays: Int = 0
    @JvmField var expired: Boolean = false
    /** The subscription is a trial that renews. */
    @JvmField var autoRenew: Boolean = false
    @JvmField var expiryDate: Date? = null
    /** An unlimited account: every publication may be read. */
    @JvmField var premium: Boolean = false
    @JvmField var priceCode: String? = null
    /** The expiry date is not shown to the user. */
    @JvmField var paid: Boolean = false
    @JvmField var trial: Boolean = false
    @JvmField var region: String? = null
    @JvmField var defaultCountry: String? = null
    @JvmField var email: String? = null
    @JvmField var hasIssues: Boolean = false
    @JvmField var issueCount: Int = 0
    @JvmField var hasAccess: Boolean = false
    @JvmField val bundles: MutableList<BundleAccess> = ArrayList()
    @JvmField val entitlements: MutableList<Entitlement> = ArrayList()

    /** The account has a running subscription. */
    fun hasSubscription(): Boolean = isSubscribed()

    /** Same as hasSubscription(). */
    val hasSubscription: Boolean
        get() = hasSubscription()

    /** Every publication may be read: an unlimited account or a running subscription. */
    fun hasFullAccess(): Boolean = premium || isSubscribed()

    /** A status code above zero is a running subscription, unless it has expired. */
    fun isSubscribed(): Boolean = accessType > 0 && !expired
}

package com.evsanor.pressreader.android.core.purchase

/**
 * A product the user can buy or owns: a bundle of publications, one issue or a subscription.
 * [issueDateLimit] says how far back the bundle reaches (for example 1 "month").
 */
data class BundleProduct(
    val productId: Int,
    val productName: String?,
    val isSubscription: Boolean,
    val isConsumable: Boolean,
    val isAutoRenewable: Boolean,
    val formattedPrice: String?,
    val issueDateLimit: IssueDateLimit,
) {
    /** [value] units of [type] ("day", "month", "year", "issue"). */
    data class IssueDateLimit(val value: Int, val type: String?)
}

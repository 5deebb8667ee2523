/*
 * Immutable record of one subscription bundle's state, including its end date, issue date range,
 * balances and superior bundles.
 */
package subscription

/**
 * The primary constructor is private, so outside code builds instances through the secondary
 * constructor; equals and hashCode compare all eleven properties.
 */
data class BundleStatus private constructor(
    val productName: String?,
    val isFreeTrialBundle: Boolean,
    val endDate: Long,
    val bundleId: String,
    val productId: String?,
    val userBundleId: String?,
    val issueStarDate: Long,
    val issueEndDate: Long,
    val initialBalance: String?,
    val currentBalance: String?,
    val superiorBundles: List<String>
) {
    /**
     * Takes every property except productName and passes null in its place, so instances built
     * here always have a null productName.
     */
    constructor(
        isFreeTrialBundle: Boolean,
        endDate: Long,
        bundleId: String,
        productId: String?,
        userBundleId: String?,
        issueStarDate: Long,
        issueEndDate: Long,
        initialBalance: String?,
        currentBalance: String?,
        superiorBundles: List<String>
    ) : this(
        null,
        isFreeTrialBundle,
        endDate,
        bundleId,
        productId,
        userBundleId,
        issueStarDate,
        issueEndDate,
        initialBalance,
        currentBalance,
        superiorBundles
    )
}

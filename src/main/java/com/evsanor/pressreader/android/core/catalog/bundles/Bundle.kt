package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.iap.IapProduct
import java.util.Date

/**
 * A product of a service's catalog (get-bundles): a set of publications and issues sold together,
 * a subscription or single issues. [newspapers] lists the titles it covers ("all" covers every
 * title); [catalogItems] gets their catalog entries once they are loaded.
 */
class Bundle {

    enum class ProductType { Undefined, Subscription, Bundle, Issue }

    enum class ContentType(private val value: Int) {
        Undefined(0),
        Newspapers(1),
        Magazines(2),
        All(3),
        Books(4);

        fun getValue(): Int = value
    }

    var serviceId: Long = -1
    var productId: String? = null
    /** The store product id (SKU) the bundle is sold under. */
    var appProductId: String? = null
    var productName: String? = null
    var productType: ProductType = ProductType.Undefined
    var contentType: ContentType = ContentType.Undefined
    var issueDateFrom: String? = null
    var issueDateTo: String? = null
    /** How far back the bundle reaches, in [issueDateToType] units; 0 = up to the latest issue. */
    var issueDateToValue: Int = 0
    var issueDateToType: String? = null
    var isFlexible = false
    var isRenewable = false
    var isRenewableInAppStore = false
    var isSubscription = false
    var isUnlimited = false
    var isStandalone = true
    var isHidden = false
    var startDate: Date = Date()
    var issuesLimit: Int = 0
    var prepaidIssuesExpiredAfter: String? = null
    var itunesProductId: String? = null
    var currency: String? = null
    /** Price as the server formats it. */
    var price: String? = null
    var status: Int = 0
    /** Position in the server's list. */
    var order: Long = 0
    /** The store product matched to this bundle, when there is one. */
    var product: IapProduct? = null

    val newspapers: MutableList<NewspaperBundleInfo> = ArrayList()
    val catalogItems: MutableList<CatalogItem> = ArrayList()

    /** The bundle's id (its product id). */
    val id: String
        get() = productId ?: ""

    val isIssueBundle: Boolean
        get() = productType == ProductType.Issue

    /** The bundle covers up to the latest issue. */
    val includesLatestIssues: Boolean
        get() = issueDateToValue <= 0

    fun isSingleIssue(): Boolean = isIssueBundle && issuesLimit == 1

    /** The price as a number; 0 when there is none. */
    fun price(): Float = price?.replace(',', '.')?.toFloatOrNull() ?: 0f

    /** The store product id, or null when the bundle is not sold in the store. */
    fun sku(): String? = appProductId?.takeIf { it.isNotEmpty() }

    /** The store product that sells the bundle (its [sku]). */
    fun productId(): String? = sku()

    fun isPurchasable(): Boolean = !isHidden && status == 1 && (sku() != null || price() > 0f)

    /** Issues dated on or after the bundle's start can be read with it. */
    fun isAvailable(issueDate: Date?): Boolean = issueDate == null || !issueDate.before(startDate)

    fun cids(): List<String> = newspapers.mapNotNull { it.cid }

    private fun coversAll(): Boolean = newspapers.any { it.cid == "all" }

    /** Every one of the titles is in the bundle. */
    fun containsCids(vararg cids: String): Boolean {
        if (coversAll()) return true
        val own = cids()
        return cids.all { it in own }
    }

    /** At least one of the titles is in the bundle. */
    fun hasAnyCid(vararg cids: String): Boolean {
        if (coversAll()) return cids.isNotEmpty()
        val own = cids()
        return cids.any { it in own }
    }
}

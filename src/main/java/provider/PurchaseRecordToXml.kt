/*
 * Turns a purchase history record into one purchase XML element holding its first product id, its
 * token and its purchase time; toXml is another name for invoke. An empty products list throws
 * IndexOutOfBoundsException.
 */
package provider

import com.android.billingclient.api.PurchaseHistoryRecord

object PurchaseRecordToXml : Function1<PurchaseHistoryRecord, String> {
    fun toXml(record: PurchaseHistoryRecord): String = invoke(record)

    override fun invoke(record: PurchaseHistoryRecord): String {
        val productId = record.products[0]
        val token = record.purchaseToken
        val purchaseTime = record.purchaseTime
        return "<purchase><product-id>$productId</product-id><token>$token</token><purchase-time>$purchaseTime</purchase-time></purchase>"
    }
}

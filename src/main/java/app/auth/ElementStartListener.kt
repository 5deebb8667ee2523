/*
 * Handles SAX start-element events by turning the element's attributes into items appended to the
 * shared list. The index picks the kind: 0 builds an AccountDevice, 1 adds the comma-separated
 * bundleIds as strings, and any other index builds a BundleProduct.
 */
package app.auth

import android.sax.StartElementListener
import app.util.DateFormats
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import org.xml.sax.Attributes

class ElementStartListener(private val items: MutableList<Any>, private val index: Int) : StartElementListener {
    override fun start(attrs: Attributes) {
        when (index) {
            // Integer.parseInt throws NumberFormatException when last-active-at or created-at is
            // missing or not numeric.
            0 -> items.add(
                AccountDevice(
                    attrs.getValue("activation-number"),
                    attrs.getValue("client-number"),
                    attrs.getValue("client-name"),
                    Integer.parseInt(attrs.getValue("last-active-at")),
                    Integer.parseInt(attrs.getValue("created-at"))
                )
            )
            // A value of "a,b" adds "a" and "b", and a missing attribute adds nothing. For
            // products, each flag is true only for the exact string "1", so a missing flag reads
            // as false, while a missing or non-numeric id throws.
            1 -> attrs.getValue("bundleIds")
                ?.let { items.addAll(it.split(",")) }
            else -> items.add(
                BundleProduct(
                    Integer.parseInt(attrs.getValue("id")),
                    attrs.getValue("product-name"),
                    "1" == attrs.getValue("is-subscription"),
                    "1" == attrs.getValue("non-consumable"),
                    "1" == attrs.getValue("is-renewable"),
                    attrs.getValue("price"),
                    BundleProduct.IssueDateLimit(
                        DateFormats.parseIntOrDefault(attrs.getValue("issue-date-to"), 10, 1),
                        attrs.getValue("issue-date-to-type")
                    )
                )
            )
        }
    }
}

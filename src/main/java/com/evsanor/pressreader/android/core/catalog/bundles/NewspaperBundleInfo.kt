package com.evsanor.pressreader.android.core.catalog.bundles

import app.ui.Period
import org.xml.sax.Attributes
import java.util.Date

/**
 * A title covered by a bundle (an item of the bundle's cids), with its price in the bundle. Title,
 * date and frequency are filled from the catalog once the entry is loaded.
 */
class NewspaperBundleInfo private constructor(
    var cid: String?,
    var price: Float,
    val isExcluded: Boolean,
    var title: String?,
) {
    var issueDate: Date? = null
    var frequency: Period? = null

    constructor(attributes: Attributes) : this(
        attributes.getValue("cid"),
        attributes.getValue("price")?.replace(',', '.')?.toFloatOrNull() ?: 0f,
        "1" == attributes.getValue("is-excluded") || "true" == attributes.getValue("is-excluded"),
        attributes.getValue("title"),
    )

    /** A copy to change without touching the bundle's own entry. */
    fun duplicate(): NewspaperBundleInfo = NewspaperBundleInfo(cid, price, isExcluded, title).also {
        it.issueDate = issueDate
        it.frequency = frequency
    }
}

package com.evsanor.pressreader.android.iap

import android.os.Parcel
import android.os.Parcelable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One in-app product offered by the content service for an issue (a "product" element of the XML
 * answer): the store SKU, what kind of purchase it is and, through [bundleId], the bundle it sells.
 * [backIssues] limits the product to issues up to a date; such a product is [restricted] and
 * [restrictionDate] holds that date when it can be read.
 */
class IapProduct(
    @JvmField val name: String?,
    @JvmField val sku: String?,
    @JvmField val isSubscription: Boolean,
    @JvmField val nonConsumable: Boolean,
    @JvmField val isRenewable: Boolean,
    @JvmField val backIssues: String?,
    @JvmField val bundleId: String?,
) : Parcelable {

    @JvmField
    val restricted: Boolean = !backIssues.isNullOrEmpty()

    @JvmField
    val restrictionDate: Date? = parseDate(backIssues)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(sku)
        dest.writeInt(if (isSubscription) 1 else 0)
        dest.writeInt(if (nonConsumable) 1 else 0)
        dest.writeInt(if (isRenewable) 1 else 0)
        dest.writeString(backIssues)
        dest.writeString(bundleId)
    }

    override fun toString(): String = "IapProduct(sku=$sku, bundleId=$bundleId, subscription=$isSubscription)"

    companion object {
        private val DATE_PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd")

        private fun parseDate(value: String?): Date? {
            if (value.isNullOrEmpty()) return null
            for (pattern in DATE_PATTERNS) {
                try {
                    return SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(value)
                } catch (e: ParseException) {
                    // try the next pattern
                }
            }
            return null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<IapProduct> = object : Parcelable.Creator<IapProduct> {
            override fun createFromParcel(source: Parcel): IapProduct = IapProduct(
                source.readString(),
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString(),
                source.readString(),
            )

            override fun newArray(size: Int): Array<IapProduct?> = arrayOfNulls(size)
        }
    }
}

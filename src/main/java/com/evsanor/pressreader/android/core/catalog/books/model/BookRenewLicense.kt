package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** Answer of a licence renewal of a book: how it went and until when the licence runs. */
data class BookRenewLicense(
    @SerializedName("status") val status: BookRenewLicenseStatus? = null,
    @SerializedName("expirationDate") val expirationDate: Date? = null,
)

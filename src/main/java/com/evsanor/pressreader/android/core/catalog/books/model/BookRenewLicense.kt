package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.annotations.SerializedName

/** Answer of a licence renewal of a book: whether it was renewed and until when. */
data class BookRenewLicense(
    @SerializedName("renewed") val renewed: Boolean = false,
    @SerializedName("expirationDate") val expirationDate: String? = null,
    @SerializedName("message") val message: String? = null,
)

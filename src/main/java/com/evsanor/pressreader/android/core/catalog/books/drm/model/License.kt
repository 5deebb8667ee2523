package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The reading licence of a book's content, as the book service grants it to this device: the
 * key the book is read with, where its file is downloaded from and its terms (when it expires).
 */
data class License(
    @SerializedName("id") val id: String? = null,
    @SerializedName("bookId") val bookId: String? = null,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("downloadUrl") val downloadUrl: String? = null,
    @SerializedName("terms") val terms: Terms = Terms(),
) {
    data class Terms(@SerializedName("expirationDate") val expirationDate: Date? = null)
}

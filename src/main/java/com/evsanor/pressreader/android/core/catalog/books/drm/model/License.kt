package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.google.gson.annotations.SerializedName

/**
 * The reading licence of a book: the key material the reader decrypts with, when it expires and
 * the download it belongs to. It is checked by the reader; nothing here grants access.
 */
data class License(
    @SerializedName("id") val id: String? = null,
    @SerializedName("bookId") val bookId: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("downloadUrl") val downloadUrl: String? = null,
    @SerializedName("expirationDate") val expirationDate: String? = null,
)

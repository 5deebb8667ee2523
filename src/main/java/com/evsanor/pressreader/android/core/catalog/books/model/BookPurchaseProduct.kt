package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.annotations.SerializedName

/** A purchase of a book: which book, under which store product, for which price. */
data class BookPurchaseProduct(
    @SerializedName("bookId") val bookId: String,
    @SerializedName("sku") val sku: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("token") val token: String? = null,
)

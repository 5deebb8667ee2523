package com.evsanor.pressreader.android.core.catalog.books.model

import com.google.gson.annotations.SerializedName

/** Whether the account may read a book (v1/books/{id}/access). */
data class BookAccessStatus(@SerializedName("hasAccess") var hasAccess: Boolean? = false) {
    /** A status the service left out reads as no access. */
    fun normalize() {
        if (hasAccess == null) hasAccess = false
    }
}

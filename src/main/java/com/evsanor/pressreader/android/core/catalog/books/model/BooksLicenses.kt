package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.google.gson.annotations.SerializedName

/** The account's licences in force (v1/licenses). */
data class BooksLicenses(@SerializedName("licenses") val licenses: List<License>? = null)

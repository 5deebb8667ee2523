/*
 * Holds a page of featured items of any kind, with nullable paging metadata.
 */
package com.evsanor.pressreader.android.publications.model

data class FeaturedContentHotSpotResponse(
    val items: List<FeaturedContent>?,
    val meta: Meta?
) {
    data class Meta(
        val totalCount: Int?,
        val offset: Int?,
        val limit: Int?
    )
}

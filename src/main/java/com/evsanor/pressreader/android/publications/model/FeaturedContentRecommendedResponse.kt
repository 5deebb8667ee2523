/*
 * Holds a page of recommended items, which are only publications, with nullable paging metadata.
 */
package com.evsanor.pressreader.android.publications.model

data class FeaturedContentRecommendedResponse(
    val items: List<FeaturedContent.FeaturedContentPublication>?,
    val meta: Meta?
) {
    data class Meta(
        val totalCount: Int?,
        val offset: Int?,
        val limit: Int?
    )
}

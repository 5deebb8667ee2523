package com.evsanor.pressreader.android.publications.model

/**
 * A document published by a service (a PDF-like item with pages but no issues). Gson fills it
 * from the featured-content and documents feeds; every nested list may be absent.
 */
data class Document(
    val id: String?,
    val title: String,
    val language: String? = null,
    /** "RTL" for documents read right to left, anything else reads left to right. */
    val readingDirection: String? = null,
    val ownerId: Int? = null,
    val thumbnail: Thumbnail? = null,
    val formats: List<Format?>? = null
) {

    data class Thumbnail(
        val imageId: String?,
        val width: Int?,
        val height: Int?
    )

    data class Format(
        val type: String?,
        val pages: List<Page?>?
    ) {
        data class Page(
            val pageNumber: Int,
            val width: Int,
            val height: Int,
            val elements: List<Element>?
        )

        /** A page element; only "Hyperlink" elements carry a url and become hotspots. */
        data class Element(
            val type: String?,
            val url: String?,
            val areas: List<Area>?
        )

        data class Area(
            val x: Double,
            val y: Double,
            val width: Double,
            val height: Double
        )
    }
}

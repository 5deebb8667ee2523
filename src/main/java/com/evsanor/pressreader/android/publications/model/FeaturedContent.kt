/*
 * Models a featured item as one of three subclasses: a document, a publication or an empty item.
 * Each subclass fixes its hot-spot type. Gson reads and writes the items through
 * FeaturedContentTypeAdapter, and reads and writes the type through
 * FeaturedContentHotSpotTypeAdapter.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(FeaturedContentTypeAdapter::class)
sealed class FeaturedContent(
    @SerializedName("type")
    val type: FeaturedContentHotSpotType
) {

    data class FeaturedContentDocument(val id: String?, val data: Document) : FeaturedContent(FeaturedContentHotSpotType.DOCUMENT)
    data class FeaturedContentPublication(val id: String?, val data: FeaturedPublication) :
        FeaturedContent(FeaturedContentHotSpotType.PUBLICATION)

    /**
     * A plain class rather than a data class, so two empty items are never equal.
     */
    class FeaturedContentEmpty : FeaturedContent(FeaturedContentHotSpotType.EMPTY)

    @JsonAdapter(FeaturedContentHotSpotTypeAdapter::class)
    enum class FeaturedContentHotSpotType {
        @SerializedName("Publication")
        PUBLICATION,
        @SerializedName("Document")
        DOCUMENT,
        EMPTY
    }

}

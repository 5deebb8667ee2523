package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

/**
 * One configured section of the publications hub. Gson builds these from the hub configuration,
 * so any field may be missing there; the defaults apply to sections built in code.
 */
data class Section(
    @SerializedName("type")
    val type: Type? = null,
    @SerializedName("sort")
    val sort: Sort? = null,
    @SerializedName("cid_filter")
    val cidFilter: CidFilter? = CidFilter.None,
    @SerializedName("title")
    val title: String? = null,
    /** Local titles of the reader's region go first in top lists when set. */
    @SerializedName("promote_locals")
    val promoteLocals: Boolean = false,
    /** Settings for the lists a section opens, such as the titles of one category. */
    @SerializedName("sub_config")
    val subConfig: Section? = null
)

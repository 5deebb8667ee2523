/*
 * Holds the fields of a featured publication, with its masthead images and its latest issue nested
 * as inner data classes; every field is nullable, so any value may be absent and readers must
 * check each one.
 */
package com.evsanor.pressreader.android.publications.model

import java.util.Date

data class FeaturedPublication (
    val id          : Int?,
    val cid         : String?,
    val type        : String?,
    val displayName : String?,
    val displayNameLang : String?,
    val slug        : String?,
    val language    : String?,
    val isSupplement: Boolean?,
    val isFree      : Boolean?,
    val isSmart     : Boolean?,
    val mastheads   : Mastheads?,
    val rank        : Int?,
    val latestIssue : LatestIssue?,
    val categories  : List<Int>?,
    val countries   : List<String>?

) {
    data class Mastheads (
        val colorImageId : String?,
        val whiteImageId : String?,
        val width        : Int?,
        val height       : Int?
    )

    /**
     * Holds the latest issue's identifiers, date and version numbers, with the first page's width
     * and height nested below.
     */
    data class LatestIssue (
        val id              : Int?,
        val key             : String?,
        val cid             : String?,
        val issueDate       : Date?,
        val version         : Int?,
        val expungeVersion  : Int?,
        val firstPage       : FirstPage?
    ){
        data class FirstPage (
            val width  : Int?,
            val height : Int?
        )
    }
}

package com.evsanor.pressreader.android.publications.model

/**
 * The regions offered for the current country or region; title names the current one.
 */
data class RegionsInfo(
    val title: String,
    val regions: List<Region>
)

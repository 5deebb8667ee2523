package com.evsanor.pressreader.android.publications.model

/**
 * Favorite state of one publication as shown on its details screen. isUpdating is true while a
 * change is being sent to the server.
 */
data class FavoriteStatus(
    val isFavorite: Boolean,
    val title: String,
    val isUpdating: Boolean
)

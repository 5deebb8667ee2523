package com.evsanor.pressreader.android.publications.model

import app.data.PublicationRepository

/**
 * One publication search request: the typed text and the order asked for.
 */
data class PublicationsSearchQuery(
    val text: String,
    val sorting: PublicationRepository.SearchSorting
)

/*
 * Adapts a Document to IssueDetails: the title, id and thumbnail values come from the wrapped
 * document, and the rest are fixed, such as free, unsponsored, version 0, the epoch date and no
 * supplements.
 */
package com.evsanor.pressreader.android.publications.model

import app.ui.IssueDetails
import java.io.Serializable
import java.util.Date

/**
 * Equality, hashing and toString use only data, because the other properties are declared in the
 * body.
 */
data class FeaturedDocument(
    val data: Document,
) : IssueDetails, Serializable {
    override val expungeVersion: String = ""

    override val isFree: Boolean = true

    override val title: String = data.title

    /**
     * Without a thumbnail this is an empty string, and both preview sizes below are 0.
     */
    override val previewUrl: String = data.thumbnail?.imageId ?: ""

    override val cid: String = data.id.toString()

    val previewWidth: Int = data.thumbnail?.width ?: 0

    val previewHeight: Int = data.thumbnail?.height ?: 0

    override val issueDate: Date = Date(0)

    override var issueVersion: Int = 0
        private set

    override var enableSmart: Boolean = false
        private set

    override var isSponsored: Boolean = false
        private set

    override var serviceName: String? = null
        private set

    override var schedule: String? = null
        private set

    override fun hasSupplements() = false

    override var isRadioSupported: Boolean = false
        private set
}

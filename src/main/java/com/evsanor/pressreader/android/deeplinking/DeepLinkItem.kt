package com.evsanor.pressreader.android.deeplinking

import java.io.Serializable
import java.util.Date

/**
 * A place in the app a link or a notification leads to. It travels in intents, so every kind is
 * Serializable.
 */
sealed class DeepLinkItem : Serializable {

    /** The reader's library; with a cid, that title's issues, with a date, that issue. */
    data class MyLibrary(
        val cid: String? = null,
        val issueDate: Date? = null,
        val openIssue: Boolean = false
    ) : DeepLinkItem()

    /** A web address the app shows in its web viewer or hands to the browser. */
    data class Url(val url: String) : DeepLinkItem()
}

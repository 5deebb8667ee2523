package app.ui

import java.util.Date

/**
 * The few facts a list of publications shows: the title, the publication (cid), the date of the
 * latest issue and whether it is free.
 */
interface IssueMetadata {
    val title: String
    val cid: String
    val issueDate: Date?
    val isFree: Boolean
}

/*
 * Publication metadata for IssueMetadata whose equality and hashCode use only cid, so entries with
 * the same cid but a different id, title or date collapse into one in sets and map keys.
 */
package catalog2

import app.ui.IssueMetadata
import java.util.Date

class Publication(
    val id: Int?,
    override val title: String,
    override val cid: String,
    val slug: String?,
    override val issueDate: Date?,
    override val isFree: Boolean
) : IssueMetadata {

    /**
     * Nothing in this class assigns it, so it is always false.
     */
    val isSponsored: Boolean = false

    override fun equals(other: Any?): Boolean {
        return other != null && other is Publication && cid == other.cid
    }

    override fun hashCode(): Int = cid.hashCode()

    override fun toString(): String {
        return "Publication(id=$id, title=$title, cid=$cid, slug=$slug, issueDate=$issueDate, isFree=$isFree, isSponsored=$isSponsored)"
    }
}

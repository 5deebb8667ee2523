/*
 * Identifies an issue by id, cid and date together; equals and hashCode both use all three, so an
 * issue with the same id and cid but another date is a different issue.
 */
package catalog2

import java.util.Date

class Issue(
    val id: Int,
    val cid: String,
    val date: Date
) {
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cid.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issue) return false

        if (id != other.id) return false
        if (cid != other.cid) return false
        if (date != other.date) return false

        return true
    }

    override fun toString(): String {
        return "Issue(id=$id, cid=$cid, date=$date)"
    }
}

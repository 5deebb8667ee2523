package model

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import xml.XmlNode
import java.util.Date

/**
 * An article of an issue's radio (get-newspaper-radio): what the player reads out, or the audio it
 * plays when the server names one.
 */
class Article(
    val id: String,
    val title: String,
    val text: String,
    val page: Int,
    val audioUrl: String?,
    val language: String?,
    val newspaper: CatalogItem?,
    val date: Date?,
) {
    var sectionName: String? = null

    /** The story the article continues, when it is part of one; its name stands before the section's. */
    var parent: String? = null

    /** An article of a downloaded issue's layout, read out by its title for the user given. */
    constructor(userId: String?, area: app.article.model.Article) : this(
        area.getDisplayId() ?: "", area.getTitle() ?: "", "", 0, null, null, null, null,
    )

    /** The issue the article belongs to; null for an article that stands alone. */
    var issueInfo: IssueInfo? = null

    /** An article's issue: the publication and date, and whether it is a special issue, free to play. */
    class IssueInfo(val issue: Issue?, val isSpecial: Boolean)

    /** A publication's issue: its catalog id and its date as yyyyMMdd. */
    class Issue(val catalogId: String?, val dateString: String?)

    constructor(node: XmlNode, newspaper: CatalogItem?, date: Date?) : this(
        node.getAttribute("id"),
        node.getAttribute("title"),
        node.getChildText("text") ?: "",
        node.getAttribute("page")?.toIntOrNull() ?: 0,
        node.getAttribute("audio-url")?.takeIf { it.isNotEmpty() },
        newspaper?.language,
        newspaper,
        date,
    )

    override fun equals(other: Any?) = other is Article && other.id == id

    override fun hashCode() = id.hashCode()
}

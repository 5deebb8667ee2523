/*
 * Immutable link record; equality and hashing cover all five fields.
 */
package app.article.model

data class RelatedLink(
    val href: String,
    val text: String,
    val rel: ContinuationType,
    val type: String?,
    val title: String?
)

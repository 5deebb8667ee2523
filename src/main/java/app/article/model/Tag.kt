/*
 * Immutable tag record with id, name and weight, compared by all fields.
 */
package app.article.model

data class Tag(
        val id: Int,
        val name: String,
        val weight: Double
)

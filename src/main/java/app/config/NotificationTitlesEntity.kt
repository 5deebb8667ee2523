/*
 * Immutable holder for title strings, where only the featured carousel title may be null.
 */
package app.config

data class NotificationTitlesEntity(
  val broughtBy: String,
  val complimentaryAccess: String,
  val featuredCarouselTitle: String?,
  val sponsorBy: String
)

/*
 * Immutable settings: optional colors, angle and text color; required logo SVG and banner text.
 */
package app.config

data class DalraVanConfigurationEntity(
  val colors: List<String>?,
  val colorAngle: Int?,
  val textColor: String?,
  val logoSvg: String,
  val bannerText: String
)

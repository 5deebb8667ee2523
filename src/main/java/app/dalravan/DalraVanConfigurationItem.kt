/*
 * Builds an immutable DalraVanConfigurationItem from a DalraVanConfigurationEntity, copying each
 * field as is except that null colors become an empty list.
 */
package app.dalravan

import app.config.DalraVanConfigurationEntity

data class DalraVanConfigurationItem(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
) {
    companion object {
        fun create(entity: DalraVanConfigurationEntity) = DalraVanConfigurationItem(entity.colors ?: emptyList(),
                entity.colorAngle,
                entity.textColor,
                entity.logoSvg,
                entity.bannerText)
    }
}

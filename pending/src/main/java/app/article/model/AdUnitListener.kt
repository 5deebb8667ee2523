/*
 * Handles the start of an XML element during SAX parsing in one of two modes chosen by kind. With
 * kind 0 it gives the target holder a fresh IoScheduler. With any other kind it reads ad
 * attributes and appends one BannerUnit to the target list, building an inline, article
 * interstitial or standard unit from the position and placement values.
 */
package app.article.model

import android.sax.StartElementListener
import app.cydenex.BannerPlacement
import app.cydenex.BannerPosition
import app.cydenex.BannerUnit
import org.xml.sax.Attributes

class AdUnitListener(val target: Any?, val kind: Int) :
    StartElementListener {
    override fun start(attributes: Attributes) {
        // kind decides how target is cast, so a target of the other type fails with
        // ClassCastException.
        if (kind == 0) {
            val holder = target as IoScheduler.MediaRegionsHolder
            holder.scheduler = IoScheduler()
        } else {
            val units = target as MutableList<BannerUnit>

            val placement = BannerPlacement.parse(attributes.getValue("placement"))
            val position = BannerPosition.parse(attributes.getValue("position"))

            val unit: BannerUnit

            if (position == BannerPosition.INLINE) {
                val unitId = attributes.getValue("unitId")
                // A missing or non-numeric inlinePosition makes toInt throw, and no unit is added.
                val index = attributes.getValue("inlinePosition").toInt()
                unit = BannerUnit.Inline(unitId, placement, position, index)
            } else if (position == BannerPosition.INTERSTITIAL && placement == BannerPlacement.ARTICLE) {
                val unitId = attributes.getValue("unitId")
                val first = attributes.getValue("interstitialFirst").toInt()
                val between = attributes.getValue("interstitialBetween").toInt()
                val count = attributes.getValue("interstitialPerSession").toInt()
                // interstitialSizes is a comma list of WxH pairs, so "300x250,320x480" gives
                // [(300,250),(320,480)]; an item without an x throws on pair[1].
                unit = BannerUnit.Interstitial(
                    unitId, placement, position,
                    first, between, count,
                    attributes.getValue("interstitialSizes")!!
                        .split(",")
                        .map { s ->
                            s.split("x")
                                .let { pair ->
                                    Pair(
                                        pair[0].toInt(),
                                        pair[1].toInt()
                                    )
                                }
                        })
            } else {
                unit = BannerUnit.Standard(attributes.getValue("unitId"), placement, position)
            }

            units.add(unit)
        }
    }
}

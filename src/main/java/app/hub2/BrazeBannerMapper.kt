/*
 * Converts a Braze captioned image card into a hub banner item, copying its id, title,
 * description, url, domain and image URL in that order.
 */
package app.hub2

import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem
import mappers.Mapper

class BrazeBannerMapper : Mapper<CaptionedImageCard, HubItem.BrazeBanner>() {
    override fun map(from: CaptionedImageCard): HubItem.BrazeBanner {
        return HubItem.BrazeBanner(
            from.id,
            from.title,
            from.description,
            from.url,
            from.domain,
            from.imageUrl
        )
    }
}

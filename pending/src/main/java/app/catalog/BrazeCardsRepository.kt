package app.catalog

import app.core.SwitchingSubscriber
import app.hub2.BrazeBannerMapper
import com.braze.Braze
import com.braze.models.cards.CaptionedImageCard

class BrazeCardsRepository(val braze: Braze,
	val mapper: BrazeBannerMapper) {
	val _cardsState = du.y_2.a(vq.c0_2.b) as du.x_2<List<CaptionedImageCard>>
	/**
	 * Exposes the same object as _cardsState, not a separate read-only copy.
	 */
	val cardsState = _cardsState
	var cards: List<CaptionedImageCard> = vq.c0_2.b
	
	var cardsListener = SwitchingSubscriber(this, 1)

}

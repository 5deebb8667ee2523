/*
 * Keeps Braze card state: the raw captioned image cards and a state flow of mapped banners, with a
 * SwitchingSubscriber built over this repository as its listener.
 */
package app.catalog

import app.core.SwitchingSubscriber
import app.hub2.BrazeBannerMapper
import com.braze.Braze
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem
import kotlinx.coroutines.flow.MutableStateFlow

class BrazeCardsRepository(val braze: Braze,
	val mapper: BrazeBannerMapper) {
	// Holds the banners mapped from the Android-targeted cards, which SwitchingSubscriber publishes.
	val _cardsState = MutableStateFlow<List<HubItem.BrazeBanner>>(emptyList())
	/**
	 * Same instance as _cardsState, typed as MutableStateFlow.
	 */
	val cardsState = _cardsState
	var cards: List<CaptionedImageCard> = emptyList()
	
	var cardsListener = SwitchingSubscriber(this, 1)

}

package app.core

import app.catalog.BrazeCardsRepository
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.CaptionedImageCard

/**
 * [IEventSubscriber] which branches processing on [kind].
 *
 * @param owner The object the event is handled for.
 * @param kind The branch selector. Zero was the Braze SDK's own token-event handler (SDK internals
 *              R8 merged in here; nothing in the app creates it); any other value handles content
 *              card updates for a [BrazeCardsRepository].
 */
class SwitchingSubscriber(
  @JvmField val owner: Any,
  @JvmField val kind: Int,
) : IEventSubscriber<Any> {
  /**
   * A simple event trigger callback that's invoked with the event payload.
   *
   * @param event The event payload for the subscription.
   */
  override fun trigger(event: Any) {
    // Only kind 0 takes the token-event branch. Every other value, negative ones included, is
    // treated as a content-cards update.
    when (kind) {
      0 -> {
        // The SDK-internal token branch has no public API; such events are ignored.
      }
      else -> {
        val repository = owner as BrazeCardsRepository
        val cardsUpdatedEvent = event as ContentCardsUpdatedEvent
        val captionedCards = ArrayList<CaptionedImageCard>()
        for (card in cardsUpdatedEvent.allCards) {
          if (card is CaptionedImageCard) {
            captionedCards.add(card)
          }
        }
        // The repository keeps every captioned image card, not only the Android-targeted ones
        // published below.
        repository.cards = captionedCards
        // Only cards whose "targeted_device" extra matches Android are published.
        val androidCards = ArrayList<CaptionedImageCard>()
        for (card in captionedCards) {
          val extras = card.extras
          var targetsAndroid = false
          // A card with no extras is never published.
          if (extras != null) {
            val targetedDevice = extras.getOrDefault("targeted_device", "")
            if (targetedDevice != null && targetedDevice.equals("android", ignoreCase = true)) {
              targetsAndroid = true
            }
          }
          if (targetsAndroid) {
            androidCards.add(card)
          }
        }
        // Impressions are logged for every stored captioned card, including those filtered out of
        // the published list.
        for (card in repository.cards) {
          card.logImpression()
        }
        repository.cardsState.value = repository.mapper.map(androidCards)
      }
    }
  }
}

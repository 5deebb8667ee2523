package app.catalog.books

import app.catalog.BrazeCardsRepository
import com.braze.models.cards.Card
import io.reactivex.disposables.Disposable

class CardClickAction(@JvmField val owner: PublicationsHubViewModel, @JvmField val id: String) : Function1<Disposable, Unit> {
   /**
    * The argument is ignored; an unknown id logs nothing, and with duplicate ids only the first is
    * logged.
    */
   override fun invoke(p1: Disposable) {
      val repository: BrazeCardsRepository = this.owner.brazeRepository
      // Logs a click on the first card with the given id, if there is one
      val card: Card? = repository.cards.firstOrNull { it.id == this.id }
      card?.logClick()
   }
}

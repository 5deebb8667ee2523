package catalog

import app.catalog.BrazeCardsRepository
import app.hub2.BrazeBannerMapper
import com.braze.Braze

/**
 * Builds the content-cards repository over the app's Braze instance.
 */
class BrazeCardsProvider(private val brazeProvider: javax.inject.Provider<Braze>) : dagger.internal.Provider<Any> {

    override fun get(): Any = BrazeCardsRepository(brazeProvider.get(), BrazeBannerMapper())
}

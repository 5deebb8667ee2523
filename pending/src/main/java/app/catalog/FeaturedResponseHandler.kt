/*
 * Stores a response's items as the owner's featured state data, then runs the success callback, so
 * the callback sees the updated state.
 */
package app.catalog

import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse

class FeaturedResponseHandler(private val owner: FeaturedViewModel, private val onSuccessCallback: () -> Unit)
	: (FeaturedContentRecommendedResponse) -> Unit {

	override fun invoke(response: FeaturedContentRecommendedResponse) {
		owner.featuredState = owner.featuredState.withData(response.items)
		onSuccessCallback()
	}

}

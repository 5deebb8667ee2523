/*
 * Records a failed featured-content load on the owner, using the throwable's message or an empty
 * string when there is none, and passes the new state to the completion.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.FeaturedContent

internal class FeaturedErrorHandler(
    private val owner: FeaturedViewModel,
    private val completion: (Resource<List<FeaturedContent>>) -> Unit,
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        owner.featuredContentState = owner.featuredContentState.error(e.message ?: "", false)
        completion(owner.featuredContentState)
    }
}

/*
 * Callback for a finished featured-content load: it moves the owner's state to success with the
 * list, which may be null, and then passes that updated state to the completion.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.FeaturedContent

internal class FeaturedContentHandler(
    private val owner: FeaturedViewModel,
    private val completion: (Resource<List<FeaturedContent>>) -> Unit,
) : (List<FeaturedContent>?) -> Unit {

    override fun invoke(data: List<FeaturedContent>?) {
        owner.featuredContentState = owner.featuredContentState.success(data)
        completion(owner.featuredContentState)
    }
}

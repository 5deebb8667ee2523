/*
 * Pairs an access-state resource with a bundle list resource through the combine helper, as the
 * combining function for the loader's access filter; both inputs are cast to nullable data types
 * to match the pair's types.
 */
package subscription

import app.ui.IssueAccessState
import app.ui.Resource
import app.ui.combine
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

object ResourceCombiner :
    Function2<Resource<IssueAccessState>, Resource<List<Bundle>>, Resource<Pair<IssueAccessState?, List<Bundle>?>>> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        a: Resource<IssueAccessState>,
        b: Resource<List<Bundle>>
    ): Resource<Pair<IssueAccessState?, List<Bundle>?>> {
        return (a as Resource<IssueAccessState?>) combine (b as Resource<List<Bundle>?>)
    }
}

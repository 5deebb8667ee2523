package combiners

import app.bundles.UserBundle
import app.ui.IssueAccessState
import app.ui.Resource
import app.util.Quadruple
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.functions.Function4
import social.profile.ProfileList

/**
 * Joins the four things that decide what may be read of an article's source (the source's
 * publications, the user's bundles, the bundles on offer and the user's subscription) into one
 * state: idle or loading while any of them is, an error when any failed, else all four.
 */
object AccessStateCombiner : Function4<Resource<ProfileList>, Resource<List<UserBundle>>, Resource<List<Bundle>>, Resource<IssueAccessState>,
        Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>>> {


    override fun apply(
        status: Resource<ProfileList>,
        userBundles: Resource<List<UserBundle>>,
        bundles: Resource<List<Bundle>>,
        subscription: Resource<IssueAccessState>,
    ): Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>> {
        val all = listOf(status, userBundles, bundles, subscription)
        if (all.any { it is Resource.IdleState }) return Resource.IdleState()
        if (all.any { it is Resource.LoadingState }) return Resource.LoadingState()
        val error = all.firstOrNull { it is Resource.ErrorState } as Resource.ErrorState<*>?
        if (error != null) return Resource.ErrorState(error.message, error.isFatal)
        return Resource.SuccessState(
            Quadruple(status.dataOrNull()!!, userBundles.dataOrNull()!!, bundles.dataOrNull()!!, subscription.dataOrNull()!!),
            false
        )
    }
}

package account.store

import app.ui.Resource
import social.profile.ProfileList

class ItemSuccessHandler(
    private val subject: rq.a_2<Resource<ProfileList>>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The value must be a ProfileList, or the cast throws ClassCastException.
        subject.b(Resource.SuccessState(value as ProfileList, false))
    }
}

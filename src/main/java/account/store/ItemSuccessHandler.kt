/*
 * Wraps each received ProfileList in a SuccessState and pushes it to the subject; any other value
 * fails the cast.
 */
package account.store

import app.ui.Resource
import io.reactivex.subjects.BehaviorSubject
import social.profile.ProfileList

class ItemSuccessHandler(
    private val subject: BehaviorSubject<Resource<ProfileList>>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        subject.onNext(Resource.SuccessState(value as ProfileList, false))
    }
}

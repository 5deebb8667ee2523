/*
 * Pushes a failure into a profile-list subject as the connection-error Resource built from the
 * throwable and the cache's context.
 */
package account.store

import app.ui.Resource
import io.reactivex.subjects.BehaviorSubject
import social.profile.ProfileList
import app.util.toConnectionError

class ItemErrorHandler(
    private val subject: BehaviorSubject<Resource<ProfileList>>,
    private val cache: UserStatusCache
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        subject.onNext((value as Throwable).toConnectionError(cache.context))
    }

}

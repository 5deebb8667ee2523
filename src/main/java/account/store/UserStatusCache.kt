/*
 * Gives out one profile-list subject per user id. The subject starts at IdleState on first request
 * and is reused after that, and the disposables are public for callers to add to.
 */
package account.store

import android.content.Context
import app.ui.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import social.profile.ProfileList

class UserStatusCache(
    val context: Context
) {
    val disposables = CompositeDisposable()
    private val userCache: HashMap<String, BehaviorSubject<Resource<ProfileList>>> =
        HashMap()

    fun getUserStatusSubject(userId: String): BehaviorSubject<Resource<ProfileList>> {

        // An id's subject is never removed here, so each later call returns the same instance.
        return userCache[userId] ?: BehaviorSubject.createDefault<Resource<ProfileList>>(Resource.IdleState()).also {
            userCache[userId] = it
        }
    }
}

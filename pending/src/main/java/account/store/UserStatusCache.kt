package account.store

import android.content.Context
import app.ui.Resource
import social.profile.ProfileList

class UserStatusCache(
    val context: Context
) {
    private val disposables = wp.a_2()
    private val userCache: HashMap<String, rq.a_2<Resource<ProfileList>>> =
        HashMap()

    /**
     * The first call for a userId creates an idle subject; later calls return that same subject.
     */
    fun getUserStatusSubject(userId: String): rq.a_2<Resource<ProfileList>> {

        return userCache[userId] ?: rq.a_2.t<Resource<ProfileList>>(Resource.IdleState()).also {
            userCache[userId] = it
        }
    }
}

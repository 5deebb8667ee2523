package session

import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sign-in session: the service the user signed in to last, the REST token it holds and
 * [context], the other services whose tokens were issued for this session's user and so must be
 * renewed when a registered user signs in (see TokenRefresher).
 */
class TokenStore {

    /** The session's REST token; null until one is retrieved. */
    @Volatile
    var token: String? = null

    /** The service of the last sign-in or registration. */
    lateinit var service: Service

    /** Services that share this session's sign-in. */
    val context: MutableList<Service> = CopyOnWriteArrayList()

    /** Adds a service that shares this session's sign-in; a service is kept once. */
    fun share(service: Service) {
        if (!context.contains(service)) {
            context.add(service)
        }
    }
}

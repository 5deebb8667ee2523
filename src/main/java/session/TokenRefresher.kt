package session

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Renews the token of one service of the session after the user changed: a token still equal to
 * the session's old [token] was issued to the previous user, so it is dropped and a new one is
 * retrieved. A failed retrieval only leaves the service without a token; the session goes on.
 */
class TokenRefresher(private val token: String, private val store: TokenStore) : Function<Service, CompletableSource> {

    override fun apply(service: Service): CompletableSource = Completable.fromAction {
        if (service != store.service && AuthService.getToken(service) == token) {
            AuthService.invalidate(service)
            try {
                AuthService.retrieveToken(service)
            } catch (e: AuthService.TokenRetrievalException) {
                timber.log.Timber.e(e)
            }
        }
    }
}

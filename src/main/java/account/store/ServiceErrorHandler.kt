/*
 * Error callback of ServiceStatusCache.loadServiceStatus: turns a failed subscription fetch into a
 * connection-error Resource on that service's status subject.
 */
package account.store

import com.evsanor.pressreader.android.core.Service
import app.ui.IssueAccessState
import app.ui.Resource
import io.reactivex.subjects.BehaviorSubject
import app.util.toConnectionError

class ServiceErrorHandler(
    private val owner: ServiceStatusCache,
    private val service: Service,
    private val subject: BehaviorSubject<Resource<IssueAccessState>>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val error = value as Throwable
        // If the service was pruned from the cache in the meantime, the error is dropped and the
        // detached subject gets no update.
        if (owner.statusCache.containsKey(service)) {
            subject.onNext(error.toConnectionError(owner.context))
        }
    }
}

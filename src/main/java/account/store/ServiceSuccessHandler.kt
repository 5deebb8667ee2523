/*
 * Success callback of loadServiceStatus: it publishes the fetched IssueAccessState as a
 * SuccessState on the service's subject and posts a StatusChangedEvent.
 */
package account.store

import com.evsanor.pressreader.android.core.Service
import app.ui.IssueAccessState
import app.ui.Resource
import io.reactivex.subjects.BehaviorSubject
import events.EventBus
import app.reader.toolbar.StatusChangedEvent

class ServiceSuccessHandler(
    private val owner: ServiceStatusCache,
    private val service: Service,
    private val subject: BehaviorSubject<Resource<IssueAccessState>>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val userStatus = value as IssueAccessState
        // Once the service has been pruned from the cache, both the update and the event are
        // skipped.
        if (owner.statusCache.containsKey(service)) {
            subject.onNext(Resource.SuccessState(userStatus, false))
            EventBus.post(StatusChangedEvent())
        }
    }
}

package account.store

import android.content.Context
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.ui.IssueAccessState
import app.ui.Resource
import app.ui.isIdle
import hn.EventBus
import app.api.SubscriptionRequests
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.NewspaperHolder
import app.reader.toolbar.ResetStatusEvent

class ServiceStatusCache(
    val context: Context,
    private val serviceManager: ServiceManager
) {
    private val disposables = wp.a_2()
    /**
     * Holds one subject per service. pruneServices removes a service's entry once the service is
     * no longer in serviceManager.
     */
    val statusCache = HashMap<Service, rq.a_2<Resource<IssueAccessState>>>()

    init {
        // Pruning runs first, so subjects of removed services are gone before the logged-in
        // service's status is requested.
        disposables.b(EventBus.listen(LoginEvent::class.java).i(vp.a_2.a())
            .j { event ->
                pruneServices()
                loadServiceStatus(event.service)
            })

        disposables.b(EventBus.listen(LoadingEvent::class.java).i(vp.a_2.a())
            .j {
                pruneServices()
            })

        // Updates only a subject that already exists; a holder for an uncached service is ignored.
        disposables.b(EventBus.listen(NewspaperHolder::class.java).i(vp.a_2.a())
            .j { holder ->
                findStatusSubject(holder.service)?.b(
                    Resource.SuccessState(holder.status, false)
                )
            })

        // The subject goes back to idle first because loadServiceStatus sends a request only when
        // the current value is idle.
        disposables.b(EventBus.listen(ResetStatusEvent::class.java).i(vp.a_2.a())
            .j { event ->
                getOrCreateStatus(event.service).b(Resource.IdleState())
                loadServiceStatus(event.service)
            })
    }

    private fun pruneServices() {
        val services = serviceManager.getServices()
        val iterator = statusCache.entries.iterator()
        while (iterator.hasNext()) {
            val current = iterator.next()
            if (current.key !in services) {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the map.
                iterator.remove()
            }
        }
    }

    fun loadServiceStatus(service: Service): rq.a_2<Resource<IssueAccessState>> {
        val subject = getOrCreateStatus(service)
        // Subjects that are loading or already settled are returned as they are, so repeated calls
        // don't send duplicate requests.
        if (subject.u().isIdle()) {
            subject.b(Resource.LoadingState())

            val request =
                SubscriptionRequests.fetchSubscriptions(service).t(vp.a_2.a())
            val result = bq.g_2<IssueAccessState>(
                ServiceSuccessHandler(this, service, subject),
                ServiceErrorHandler(this, service, subject)
            )
            request.c(result)

            disposables.b(result)
        }
        return subject
    }

    fun getOrCreateStatus(service: Service): rq.a_2<Resource<IssueAccessState>> {
        return findStatusSubject(service) ?: run {
            val status = rq.a_2.t<Resource<IssueAccessState>>(Resource.IdleState())
            statusCache[service] = status
            status
        }
    }

    /**
     * Returns null when the service is null or has no cached subject.
     */
    fun getCurrentStatus(service: Service?): Resource<IssueAccessState>? {
        return service?.let(::findStatusSubject)?.u()
    }

    fun findStatusSubject(service: Service): rq.a_2<Resource<IssueAccessState>>? {
        return statusCache[service]
    }
}

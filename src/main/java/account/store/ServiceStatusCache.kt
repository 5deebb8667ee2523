/*
 * Keeps one BehaviorSubject of access state per Service and drives it from event-bus events and
 * subscription fetches. loadServiceStatus moves an idle subject to Loading and starts a fetch. The
 * fetch's success and error handlers write the result back only while the service is still cached.
 * Login and loading events prune services the ServiceManager no longer lists, and login and reset
 * events start a new load. Every event handler and fetch result is observed on the Android main
 * thread.
 */
package account.store

import android.content.Context
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.ui.IssueAccessState
import app.ui.Resource
import app.ui.isIdle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import events.EventBus
import app.api.SubscriptionRequests
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.NewspaperHolder
import app.reader.toolbar.ResetStatusEvent

class ServiceStatusCache(
    val context: Context,
    private val serviceManager: ServiceManager
) {
    /**
     * Holds the four event-bus subscriptions and each fetch started by loadServiceStatus.
     */
    private val disposables = CompositeDisposable()
    /**
     * Public because the success and error handlers check membership here to ignore results for
     * pruned services.
     */
    val statusCache = HashMap<Service, BehaviorSubject<Resource<IssueAccessState>>>()

    init {
        disposables.add(EventBus.listen(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                pruneServices()
                // After login a fetch starts only if the subject's value is idle; a cached Loading
                // or Success value is kept.
                loadServiceStatus(event.service)
            })

        disposables.add(EventBus.listen(LoadingEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                pruneServices()
            })

        // A holder's status updates only a service that is already cached; an unknown service is
        // not added.
        disposables.add(EventBus.listen(NewspaperHolder::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { holder ->
                findStatusSubject(holder.service)?.onNext(
                    Resource.SuccessState(holder.status, false)
                )
            })

        disposables.add(EventBus.listen(ResetStatusEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                getOrCreateStatus(event.service).onNext(Resource.IdleState())
                // Setting Idle first is what lets loadServiceStatus start a new fetch instead of
                // returning the old value.
                loadServiceStatus(event.service)
            })
    }

    /**
     * Removes entries whose service is no longer in the ServiceManager's list, using the
     * iterator's remove so the map can change while it is walked.
     */
    private fun pruneServices() {
        val services = serviceManager.getServices()
        val iterator = statusCache.entries.iterator()
        while (iterator.hasNext()) {
            val current = iterator.next()
            if (current.key !in services) {
                iterator.remove()
            }
        }
    }

    fun loadServiceStatus(service: Service): BehaviorSubject<Resource<IssueAccessState>> {
        val subject = getOrCreateStatus(service)
        // Only an idle subject starts a request, so repeated calls while Loading or after Success
        // do not fetch again.
        if (subject.value.isIdle) {
            subject.onNext(Resource.LoadingState())

            val request =
                SubscriptionRequests.fetchSubscriptions(service).observeOn(AndroidSchedulers.mainThread())
            val result = request.subscribe(
                Consumer<IssueAccessState>(ServiceSuccessHandler(this, service, subject)),
                Consumer<Throwable>(ServiceErrorHandler(this, service, subject))
            )

            disposables.add(result)
        }
        return subject
    }

    /**
     * Creates the subject on first use, starting at IdleState, and stores it so later lookups
     * return the same instance.
     */
    fun getOrCreateStatus(service: Service): BehaviorSubject<Resource<IssueAccessState>> {
        return findStatusSubject(service) ?: run {
            val status = BehaviorSubject.createDefault<Resource<IssueAccessState>>(Resource.IdleState())
            statusCache[service] = status
            status
        }
    }

    /** Same as getCurrentStatus. */
    fun getSubscriptionStatus(service: Service?): Resource<IssueAccessState>? = getCurrentStatus(service)

    /**
     * A null or uncached service gives null, not an idle state.
     */
    fun getCurrentStatus(service: Service?): Resource<IssueAccessState>? {
        return service?.let(::findStatusSubject)?.value
    }

    fun findStatusSubject(service: Service): BehaviorSubject<Resource<IssueAccessState>>? {
        return statusCache[service]
    }
}

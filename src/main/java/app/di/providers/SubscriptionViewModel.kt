/*
 * Backs a screen that lists one service's subscriptions and lets the user cancel one.
 * loadSubscriptions puts a loading state into subscriptionsLiveData, then either a filtered,
 * sorted success state or an error state. deleteSubscription raises loadingLiveData and cancels on
 * an IO thread. Back on the main thread it either drops the row from the current list or posts an
 * ErrorDialog whose retry runs the delete again. Every Rx subscription goes into disposables,
 * which onCleared clears.
 */
package app.di.providers

import account.ActionConsumer
import account.ConsumerAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import app.di2.AppComponent2 as AppComponent
import app.model.Subscription2 as Subscription
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.subscriptions.SubscriptionRepository
import app.ui.ErrorAction
import catalog.ErrorDialog
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.ServiceComparator
import app.util.toResourceError

class SubscriptionViewModel(
    val resourcesManager: ResourceProvider
) : ViewModel() {

    // LiveData fields
    val subscriptionsLiveData = MutableLiveData<Resource<List<Subscription>>>()
    /**
     * True while a delete is in flight; both the success path and the error path set it back to
     * false.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the error dialog built when a delete fails.
     */
    val dialogLiveData = MutableLiveData<ErrorDialog>()

    /**
     * Holds every subscription this model starts, so that onCleared can dispose them together.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    // Input
    var serviceId: Long? = null

    fun deleteSubscription(subscription: Subscription) {
        loadingLiveData.value = true

        // Cancellation runs on the IO scheduler, while the handlers write LiveData.value, which
        // must happen on the main thread; observeOn provides that.
        disposables.add(
            io.reactivex.Completable
                .fromAction(SubscriptionTask(subscription, 0))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    SubscriptionListUpdater(this, subscription),
                    ConsumerAdapter(
                        { error ->
                            loadingLiveData.value = false
                            // Only a ResponseException's own message is shown; any other error
                            // gets the generic connection text, and a null message falls back to
                            // error_contacting_server.
                            val msg =
                                if (error is ResponseException) error.message
                                else resourcesManager.getString(R.string.error_connection)
                            // Retry re-enters deleteSubscription with the same subscription
                            // through ViewUpdateTask kind 0, so it raises loading again; the
                            // cancel button carries no action.
                            dialogLiveData.value = (
                                ErrorDialog(
                                    title = resourcesManager.getString(R.string.error_dialog_title),
                                    message = msg
                                        ?: resourcesManager.getString(R.string.error_contacting_server),
                                    positiveAction = ErrorAction(
                                        resourcesManager.getString(R.string.btn_retry),
                                        ViewUpdateTask(this, subscription, 0)
                                    ),
                                    cancelAction = ErrorAction(
                                        resourcesManager.getString(R.string.btn_cancel),
                                        null
                                    )
                                )
                            )
                        },
                        2
                    )
                )
        )
    }

    fun loadSubscriptions() {
        // serviceId must be set before this call; if no service is found, the method returns and
        // leaves subscriptionsLiveData unchanged.
        val service = AppComponent.get().serviceManager().findService(serviceId) ?: return
        subscriptionsLiveData.value = Resource.LoadingState()

        val single = SubscriptionRepository.observeSubscriptions()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
            FunctionConsumer<List<Subscription>>(
                { ixnoTorSubscriptions ->
                    val serviceSubscriptions = ArrayList<Subscription>()
                    // Keeps only subscriptions whose serviceName equals the service's name; with
                    // three named A, B, A and service A, two remain.
                    for (subscription in ixnoTorSubscriptions) {
                        if (service.name == subscription.serviceName) {
                            serviceSubscriptions.add(subscription)
                        }
                    }
                    // The final order is decided by ServiceComparator wrapping the date
                    // comparator, not by the date comparator alone.
                    java.util.Collections.sort(
                        serviceSubscriptions,
                        ServiceComparator(SubscriptionDateComparator, 1)
                    )
                    subscriptionsLiveData.value = Resource.SuccessState(serviceSubscriptions, false)
                },
                0
            ),
            ActionConsumer(
                { error: Any? -> subscriptionsLiveData.value = (error as Throwable).toResourceError(resourcesManager) },
                1
            )
        )
        // The observer is itself a Disposable, so adding it lets onCleared cancel a load that is
        // still running.
        single.subscribe(observer)
        disposables.add(observer)
    }

    /** The user confirmed cancelling the auto delivery of [subscription]. */
    fun onUnsubscribeRequested(subscription: Subscription) {
        deleteSubscription(subscription)
    }

    override fun onCleared() {
        // Disposing stops pending callbacks, so no handler writes to LiveData after the model is
        // cleared.
        disposables.clear()
        super.onCleared()
    }
}

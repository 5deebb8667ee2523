package app.di.providers

import account.ActionConsumer
import account.ConsumerAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import app.library.books.AppComponent
import model.Subscription
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.subscriptions.SubscriptionRepository
import app.ui.ErrorAction
import catalog.ErrorDialog
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.ServiceComparator
import util.toResourceError

internal class SubscriptionViewModel(
    val resourcesManager: ResourceProvider
) : v_2() {

    // LiveData fields
    val subscriptionsLiveData = n_2<Resource<List<Subscription>>>()
    val loadingLiveData = n_2<Boolean>()
    val dialogLiveData = n_2<ErrorDialog>()

    val disposables = io.reactivex.disposables.CompositeDisposable()

    // Input
    var serviceId: Long? = null

    /**
     * Removes the subscription locally. On failure, the dialog's retry action calls this method
     * again with the same subscription.
     */
    fun deleteSubscription(subscription: Subscription) {
        loadingLiveData.k(true)

        disposables.b(
            io.reactivex.Completable
                .m(SubscriptionTask(subscription, 0))
                .v(io.reactivex.schedulers.Schedulers.io())
                .p(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .t(
                    SubscriptionListUpdater(this, subscription),
                    ConsumerAdapter<Throwable>(
                        { error ->
                            loadingLiveData.k(false)
                            // Only a ResponseException's own message is shown; any other error
                            // uses the connection text. A null message falls back to
                            // error_contacting_server.
                            val msg =
                                if (error is ResponseException) error.message
                                else resourcesManager.getString(R.string.error_connection)
                            dialogLiveData.k(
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
        // If no service is found, nothing loads and subscriptionsLiveData is left untouched.
        val service = AppComponent.get().serviceManager().findService(serviceId) ?: return
        subscriptionsLiveData.k(Resource.LoadingState())

        val single = SubscriptionRepository.observeSubscriptions()
            .t(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = bq.g_2(
            FunctionConsumer<List<Subscription>>(
                { ixnoTorSubscriptions ->
                    val serviceSubscriptions = ArrayList<Subscription>()
                    for (subscription in ixnoTorSubscriptions) {
                        // Matches by service name, not id. An empty result is still delivered as a
                        // SuccessState.
                        if (service.name == subscription.serviceName) {
                            serviceSubscriptions.add(subscription)
                        }
                    }
                    vq.v_2.o(
                        serviceSubscriptions,
                        ServiceComparator(SubscriptionDateComparator, 1)
                    )
                    subscriptionsLiveData.k(Resource.SuccessState(serviceSubscriptions, false))
                },
                0
            ),
            ActionConsumer<Throwable>(
                { error -> subscriptionsLiveData.k(error.toResourceError(resourcesManager)) },
                1
            )
        )
        single.c(observer)
        // Registered in disposables alongside the deletion work.
        disposables.b(observer)
    }
}

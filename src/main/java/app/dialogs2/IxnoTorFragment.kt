/*
 * Shows a service's subscriptions in a list and lets the user unsubscribe from them. onCreateView
 * gets a SubscriptionViewModel through a factory taken from the app component and starts loading
 * once per view model. It then observes three LiveData streams: confirmation dialogs, a progress
 * flag, and the list state that drives the status view and the adapter. The retry button and the
 * adapter's listener both call back into viewModel, so it must be set before any click.
 */
package app.dialogs2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SubscriptionAdapter
import app.di.providers.SubscriptionViewModel
import app.di2.AppComponentImpl
import wh.BaseFragment2
import app.network.RetrofitFactory
import app.ui.Resource
import app.ui.showConfirmDialog
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.view.EmptyStateView
import app.layout.IndexedClickListener

class IxnoTorFragment : BaseFragment2() {

    override val title: String
        get() = getString(R.string.pref_ixnotor)

    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var viewModel: SubscriptionViewModel

    var recyclerView: RecyclerView? = null

    var statusView: LoadingStatusView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        RetrofitFactory.component?.let {
            // If the component is null the factory stays unset, and reading it on the next step
            // throws, so the component must exist first.
            viewModelProvider = (it as AppComponentImpl).appProvider.get()
        }

        // Scoping to this fragment's viewModelStore keeps the same view model across view
        // recreation, which the serviceId check relies on.
        viewModel = ViewModelProvider(viewModelStore,viewModelProvider).get(SubscriptionViewModel::class.java)

        val serviceId = args.getLong("service_id")

        // Only the first creation for a service starts loading; later ones reuse the view model's state.
        if (viewModel.serviceId == null) {
            viewModel.serviceId = serviceId
            viewModel.subscriptionsLiveData.value = Resource.IdleState()
            viewModel.loadSubscriptions()
        }

        val context = requireContext()

        // These observers are registered before the views exist; LiveData delivers only once the
        // view lifecycle is started, after recyclerView and statusView are assigned below.
        viewModel.dialogLiveData.observe(viewLifecycleOwner) {
            if (it.title != null) {
                showConfirmDialog(it, activity)
            }
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            // A null value counts as not loading and hides the progress dialog.
            if (it == true) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        }

        val emptyViewText = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )

        viewModel.subscriptionsLiveData.observe(viewLifecycleOwner) { state ->
            state?.let {
                EmptyStateView.bind(it, statusView, null, emptyViewText)
            }

            // A state without data yields an empty list, which clears the rows.
            val items = state.data ?: emptyList()

            val adapter = recyclerView?.adapter as? SubscriptionAdapter
            adapter?.setItems(items)
        }

        val view = inflater.inflate(R.layout.pr_ixnotor, container, false)

        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar?>(R.id.toolbar)

        toolbar?.setNavigationOnClickListener(IndexedClickListener(this, 1))

        recyclerView = view.findViewById<RecyclerView?>(R.id.ixnotor_list)

        // The toolbar shows only when arguments exist and do not ask to hide it.
        view.findViewById<androidx.appcompat.widget.Toolbar?>(R.id.toolbar)?.apply {
            // A Bundle without the key reads false, so the toolbar is shown.
            visibility = if (arguments?.getBoolean("hideToolbar") == false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        statusView = view.findViewById<LoadingStatusView?>(R.id.ixnotor_status_view)?.apply {
            // Kind 0 makes the status view's button run loadSubscriptions again.
            button?.setOnClickListener(MultiClickListener(this@IxnoTorFragment, 0))
        }

        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        recyclerView?.adapter  = SubscriptionAdapter().apply {
            listener = SubscriptionActionListener(this@IxnoTorFragment)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view references keeps the fragment from holding destroyed views, and later
        // safe calls on them do nothing.
        recyclerView = null
        statusView = null
    }
}

/*
 * Screen that lists purchase options and drives purchases through a view model. onAttach fetches
 * the view model factory. onViewCreated binds the views, reads the launch arguments into the view
 * model's payment options and subscribes observers to its live data, which redraw the list,
 * status, dialogs and navigation. Taps reach the view model through listener objects that hold
 * this fragment. When the view goes, the purchase session is cleared, and when the fragment is
 * destroyed, the purchase flow is told false.
 */
package app.account.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixdarix.BundleHelper
import app.ixdarix.PurchaseSession
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.view.LoadingStatusView
import kotlin.jvm.internal.Ref
import app.util.mux
import app.bundles.BundleItem
import app.purchase.BundlePaymentViewModel
import app.purchase.StateMerger
import app.newspaper.actions.ActionClickListener
import app.newspaper.actions.MultiClickListener
import wh.BaseFragment
import app.di6.AppComponent2
import app.di6.ComponentHolder
import app.layout.IndexedClickListener

class BundlePaymentOptionsFragment : BaseFragment() {

    /**
     * Must be set before viewModel is first read. It is assigned only in onAttach and only when a
     * component is available; otherwise reading viewModel throws because the lateinit is unset.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily on first access with viewModelProvider and scoped to this fragment.
     */
    val viewModel: BundlePaymentViewModel by viewModels { viewModelProvider }

    /**
     * These views are null until onViewCreated, and stay null if the layout lacks the id.
     */
    var recyclerView: RecyclerView? = null

    var loadingStatusView: LoadingStatusView? = null

    var signInView: TextView? = null

    lateinit var bundleHelper: BundleHelper

    /** The purchase this screen was opened for (ActivityProvider.openPurchase); it hears the end. */
    var purchaseFlow: common.PurchaseFlow? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentHolder.getComponent()?.let {
            viewModelProvider = (it as AppComponent2).viewModelFactoryProvider.get()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bundles_payment_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        signInView = view.findViewById(R.id.oem_bundles_payment_options_sign_in)
        loadingStatusView = view.findViewById(R.id.oem_bundles_payment_options_loading_status_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.oem_bundles_payment_options_list)?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }
        view.findViewById<View>(R.id.oem_bundles_payment_options_close)?.setOnClickListener(IndexedClickListener(this, 2))

        signInView?.setOnClickListener(MultiClickListener(this, 5))
        loadingStatusView?.button?.setOnClickListener(ActionClickListener(this, 4))

        // Missing arguments fall back to an empty Bundle, so the reads below give null or false.
        val args = arguments ?: Bundle()
        with(viewModel) {
            parseArguments(args)

            val response = args.getParcelable<GetIssuesResponse>("get_issues_result")
            val cids = args.getStringArrayList("cids")?.toList()
            val notAllowBuyingSingleIssue = args.getBoolean("not_allow_buying_single_issue", false)
            val showSingleIssueAsLatest = args.getBoolean("show_single_issue_as_latest")

            val catalog = BundlePaymentViewModel.BundlePaymentOptions(
                response,
                cids,
                notAllowBuyingSingleIssue,
                showSingleIssueAsLatest
            )

            paymentOptions = catalog
            refreshState()
        }

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again when the view is recreated.
        viewModel.query.observe(
            viewLifecycleOwner, Observer(QueryObserver(this))
        )
        // state and inProgress are combined through StateMerger so the status view gets a single
        // merged value.
        viewModel.state.mux(viewModel.inProgress, StateMerger).observe(
            viewLifecycleOwner, Observer(LoadingStateObserver(this))
        )
        viewModel.itemsResult.observe(
            viewLifecycleOwner, Observer(PaymentOptionsObserver(this))
        )

        // Shared with the observer so that the same dialog is reused between progress updates
        val progressDialog = Ref.ObjectRef<ProgressDialog?>()
        // A new holder is made on each onViewCreated, so a recreated view starts without a dialog.
        viewModel.progressMessage.observe(
            viewLifecycleOwner, Observer(ProgressMessageObserver(progressDialog, this))
        )

        viewModel.message.observe(
            viewLifecycleOwner, Observer(MessageObserver(this))
        )

        viewModel.navigation.observe(
            viewLifecycleOwner, Observer(NavigationObserver(this))
        )
    }

    /** Buys what the tapped row offers. */
    fun purchase(item: BundleItem<*>) {
        // The row is turned into a product id by the view model, and requireActivity throws when
        // the fragment is detached.
        viewModel.purchaseProduct(requireActivity(), viewModel.productIdOf(item))
    }

    /** Leaves the payment options: back to the previous screen, or the host closes when it has none. */
    fun close() {
        val manager = parentFragmentManager
        // Example: with one back stack entry, the pop is queued and returns to the previous
        // screen. With none, the activity finishes, and nothing happens if the fragment has no
        // activity.
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Left without a purchase (a purchase already told the flow, which hears only once).
        purchaseFlow?.onPurchaseResult(false, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs whenever the view is torn down, which can happen while the fragment itself lives
        // on, for example on the back stack.
        PurchaseSession.clear()
    }

    companion object
}

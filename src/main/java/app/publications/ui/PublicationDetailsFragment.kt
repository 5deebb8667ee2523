/*
 * Shows one publication's details in a three-column grid, backed by a PublicationDetailsViewModel
 * held in this fragment's viewModelStore. onViewCreated sets up the grid, the adapter and an
 * observer that passes the view model's items to the view. It then fills the view model from the
 * arguments and starts a load, but only when the view model holds no details yet, so a view
 * recreated over the same view model does not reload. onDestroyView first runs the teardown action
 * made at creation, then drops the adapter's subscriptions.
 */
package app.publications.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.catalog.books.PublicationDetailsViewModel
import app.di2.AppComponent3
import app.di2.ModuleRegistry
import app.localstore.ui.PublicationDetailsAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import io.reactivex.disposables.CompositeDisposable
import android.graphics.Point
import wh.BaseFragment2

/**
 * A publication's details (Screens.ISSUE_DETAILS; its cid, title and service in the arguments):
 * its favourite toggle, its title and its issues by date.
 */
class PublicationDetailsFragment(args: Bundle?) : BaseFragment2(args) {
    /**
     * Subscriptions handed to the adapter. They are cleared with each destroyed view, so they last
     * only as long as one view.
     */
    private val disposables = CompositeDisposable()
    private var onDestroy: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.publication_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = (ModuleRegistry.version.component() as AppComponent3).viewModelFactoryProvider.get()
        val viewModel = ViewModelProvider(viewModelStore, factory)[PublicationDetailsViewModel::class.java]
        val detailsView = view as PublicationDetailsView
        // The same count goes to the layout manager and to the span lookup, so their column
        // arithmetic agrees.
        val spanCount = 3
        detailsView.itemsRecycler.layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = PublicationDetailsSpanLookup(detailsView, spanCount)
        }
        detailsView.itemsRecycler.adapter = PublicationDetailsAdapter(Point(200, 300), disposables, viewLifecycleOwner, viewModel, true)
        val observer = PublicationDetailsObserver(detailsView, viewModel)
        viewModel.items.observe(this) { observer.onResult(it) }
        // Kept so that onDestroyView can run it before the subscriptions are cleared.
        onDestroy = PublicationDetailsLayoutAction(detailsView, this, viewModel)
        // Without a cid, the grid and the observer stay set up but nothing is loaded.
        val cid = args.getString("cid") ?: return
        // A view model that already has details keeps them, and no second load starts.
        if (viewModel.publicationDetails == null) {
            viewModel.publicationDetails = PublicationDetailsViewModel.PublicationDetails(
                cid, args.getString("title"), args.getString("service_name"), true, false, false, args.getString("issue_date"))
            viewModel.isVisible.set(true)
            viewModel.loadPublication(cid)
        }
    }

    override fun onDestroyView() {
        onDestroy?.invoke()
        disposables.clear()
        super.onDestroyView()
    }
}

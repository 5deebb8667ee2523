/*
 * Shows a filtered list of publications or books, configuring its view model from the fragment
 * arguments and choosing where results come from. The view model is kept in this fragment's
 * viewModelStore and outlives the view, so setup runs only while its filter is still null, and rx
 * subscriptions go into its disposables. After setup, every view creation wires the toolbar,
 * filter view and list, and observes UI state, searchResult and the header state. searchResult
 * feeds ItemsHandler and is also read by applyViewMode and updateToolbar.
 */
package publications.hub

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.catalog.books.NewspaperLoader
import app.catalog.books.PublicationsListViewModel
import app.catalog.books.PublicationsState
import app.catalog.books.PublicationsViewModelBase
import app.catalog.books.SearchResultMapper
import app.catalog.books.TaskRunnable
import app.catalog.books.ViewRefreshTask
import app.di2.AppComponent2
import app.di2.AppComponent3
import app.di2.ModuleRegistry
import app.library.LibraryEntry
import app.library.LibraryViewMode
import app.reader.toolbar.CatalogUpdatedEvent
import app.ui.Resource
import app.ui2.ConsumerAdapter
import account.MultiDispatcher
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.CatalogItemAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import events.EventBus
import extensions.doOnApplyWindowInsets
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Navigator
import app.view.EmptyStateView
import app.view.PageType

class PublicationsListFragment : BasePublicationsFragment() {

	/**
	 * Set in onAttach; it must exist before onViewCreated builds the view model.
	 */
	lateinit var viewModelFactory: ViewModelProvider.Factory
	/**
	 * Nulled in onDestroyView so the old view is not held; each call on it goes through ?. for
	 * that reason.
	 */
	var listView: PublicationsListView? = null
	/**
	 * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var viewModel: PublicationsListViewModel
	/**
	 * Kept even when no view exists, so onViewCreated reapplies the last chosen mode.
	 */
	var libraryViewMode: LibraryViewMode = LibraryViewMode.Grid

	override fun onAttach(context: Context) {
		super.onAttach(context)
		viewModelFactory =
			(ModuleRegistry.version.component() as AppComponent3).viewModelFactoryProvider.get()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		listView = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The same instance comes back after the view is recreated, keeping its filter and
		// results.
		viewModel = ViewModelProvider(this.viewModelStore, viewModelFactory)[PublicationsListViewModel::class.java]
		// Setup runs only with a filter argument and only while the view model has no filter, so
		// once per view model.
		val filter = getArgs().getParcelable<NewspaperFilter>("filter")
		if (filter != null) {
			val haveIssues = getArgs().getBoolean("haveIssues")
			val onlyTitles = getArgs().getBoolean("onlyTitles")
			if (viewModel.filter == null) {
				viewModel.filter = filter
				// Issues are shown when the argument asks, when the filter has criteria, or always
				// for the books catalog.
				viewModel.haveIssues = haveIssues || viewModel.hasFilterCriteria() || viewModel.booksCatalog
				// Compact view only for non-book catalogs that asked for titles only.
				viewModel.compactView = onlyTitles && !viewModel.booksCatalog
				viewModel.searchLoader.filter = filter
				// Book catalogs ignore catalog updates. A service query refreshes its loader;
				// otherwise favorites reload on IO while refresh starts at once, so the two are
				// not ordered.
				viewModel.disposables.add(
					EventBus.listen(CatalogUpdatedEvent::class.java)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(ConsumerAdapter({ _: CatalogUpdatedEvent ->
							if (!viewModel.isBookCatalog()) {
								val serviceQuery = viewModel.serviceQuery
								if (serviceQuery != null) {
									viewModel.servicePublicationsLoader.refresh(serviceQuery)
								} else {
									viewModel.viewModelScope.launch(Dispatchers.IO) {
										viewModel.refreshFavorites()
									}
									viewModel.refresh()
								}
							}
						}, 5))
				)
				// Book catalogs use the view model's own searchResults, starting idle.
				if (viewModel.isBookCatalog()) {
					viewModel.searchResult = viewModel.searchResults
					viewModel.searchResults.postValue(Resource.IdleState())
				} else {
					// Stays null unless a service query is subscribed; that null selects the
					// search loader path below.
					var disposable: Disposable? = null
					val serviceQuery = viewModel.serviceQuery
					if (serviceQuery != null) {
						// Starts idle and gets each service result through SearchResultMapper on
						// the main thread.
						val mutableLiveData = MutableLiveData<Resource<PublicationsState>>().apply {
							value = Resource.IdleState()
						}
						viewModel.searchResult = mutableLiveData
						disposable = viewModel.servicePublicationsLoader.load(serviceQuery)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(MultiDispatcher(SearchResultMapper(viewModel, mutableLiveData), 6))
						viewModel.disposables.add(disposable)
					}
					if (disposable == null) {
						// Results follow the search loader's LiveData, each value mapped through
						// NewspaperLoader; loadDalraVan runs on IO with the filter's headerItem,
						// which may be null.
						viewModel.searchResult = viewModel.searchLoader.resultsLiveData.switchMap(NewspaperLoader(viewModel))
						viewModel.viewModelScope.launch(Dispatchers.IO) {
							viewModel.loadDalraVan(viewModel.filter?.headerItem)
						}
					}
				}
				// TaskRunnable runs on an IO thread; ViewRefreshTask gets the outcome on the main
				// thread.
				viewModel.disposables.add(
					Completable.fromAction(TaskRunnable(viewModel, 0))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(ViewRefreshTask(viewModel))
				)
			}
		}
		// Runs on every view creation, including when setup above was skipped.
		super.initUi()
		// Does nothing visible while there is no result or it is idle.
		applyViewMode(this.libraryViewMode)
		// Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
		// for the next one.
		viewModel.uiState.observe(viewLifecycleOwner, UiStateHandler(this))
		viewModel.searchResult.observe(viewLifecycleOwner, ItemsHandler(this))
		viewModel.dalraVanState.observe(viewLifecycleOwner, DalraVanHandler(this))
		if (AppComponent2.getInstance().appConfiguration.features.enabled) {
			// Fills the toolbar once from the current result before it is bound below.
			updateToolbar(null, false)
		}
		val toolbar = view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
		bindToolbar(toolbar)
		bindFilterView(view.findViewById<PublicationsFilterView>(R.id.filter_view))
		listView = view.findViewById(R.id.publications_list_view)
		// haveIssues may be null; only true turns issues on.
		listView?.setHaveIssues(viewModel.haveIssues == true)
		listView?.setListener(PublicationsListListener(this))
		// Category, language, country and book filters only show search when enabled for categories
		val queryNecessary = when {
			view.resources.getBoolean(R.bool.publications_toolbar_show_search_in_categories) -> true
			else -> {
				// For example, a key of category.sports hides the icon while a key without those
				// prefixes shows it.
				val key = viewModel.searchLoader.filter.key
				!key.startsWith("category.") && !key.startsWith("language.") && !key.startsWith("country.") && !key.startsWith("books.")
			}
		}
		// The icon also needs search enabled on the details screen.
		toolbar.setSearchIconVisible(queryNecessary && view.resources.getBoolean(R.bool.publications_details_search_enabled))
		toolbar.doOnApplyWindowInsets {
			// The list gets a fixed top offset from a dimension; the inset values themselves are
			// not used.
			val topOffset = it.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
			listView?.setTopOffset(topOffset)
		}
		toolbar.setOnBackClickListener {
			routerFragment?.onBackPressed()
		}
		// The view or its button may be absent, in which case no retry handler is set.
		view.findViewById<LoadingStatusView?>(R.id.publications_list_loading_status_view)?.button?.setOnClickListener {
			viewModel.refresh()
		}
		// The toolbar's current listener is handed to ToolbarDetailsListener together with this
		// fragment.
		val listener = toolbar.listener
		toolbar.setDetailsListener(ToolbarDetailsListener(this, listener))
	}

	/**
	 * Gives the base class this same view model typed as its base.
	 */
	override fun viewModelBase(): PublicationsViewModelBase = viewModel

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_publications_list, container, false)
	}

	override fun onClearState() = Unit

	override fun currentQuery(): String? = viewModel.lastQuery

	/**
	 * Stores the mode first, then, with a view and a non-idle result, rebuilds the list for
	 * success results and binds the empty state when flags are 0.
	 */
	fun applyViewMode(mode: LibraryViewMode) {
		libraryViewMode = mode
		val view = view ?: return
		val viewModel = viewModel
		val state = viewModel.searchResult.value ?: return
		if (state is Resource.IdleState) return
		if (state is Resource.SuccessState) {
			// Items of type 16, and items the result holds again, are dropped from the current list
			// before merging. With a co-branding header, 3 kept items and 2 new ones, the list
			// holds 6 items, header first.
			val items = (listView?.itemsRecycler?.adapter as? CatalogItemAdapter)
				?.currentList
				?.filter { i -> i.type != 16 && state.data?.items.orEmpty().none { it.equalsByIds(i) } }
				?: ArrayList()
			// A header item leads the list only when the result carries one.
			val dalraVan = state.data?.dalraVan
			val header = if (dalraVan != null) listOf<HubItemView<*>>(HubItemView.DalraVan(dalraVan)) else null
			val allItems = header.orEmpty() + items + (state.data?.items ?: emptyList())
			listView?.setItems(
				allItems,
				viewModel.query,
				viewModel.searchLoader.filter.id
			)
			// Called for every success result applied here, not only the first.
			Navigator.navigate(requireActivity(), viewModel.searchLoader.filter, null)
			// With no items and the argument set, a non-cancelable dialog offers only OK, which
			// calls reopenLastView.
			if (allItems.isEmpty() && getArgs().getBoolean("showPopupOnMissingContent", false)) {
				AlertDialog.Builder(requireActivity())
					.setCancelable(false)
					.setMessage(getString(R.string.deeplink_content_not_found))
					.setPositiveButton(requireActivity().getString(R.string.btn_ok)) { _, _ ->
						reopenLastView()
					}
					.show()
			}
		}
		// Reached for non-idle states of any kind, not just success; only flags of exactly 0 bind
		// the empty state.
		val data = state.data
		if (data != null && data.flags == 0) {
			EmptyStateView.bind(state,
				view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view),
				null)
		}
	}

	/**
	 * Fills the toolbar from a non-idle result's data; a null or idle result defers to the base
	 * class, and non-idle with null data changes nothing. Dates come from cids only when renew is
	 * true; page type is HOME when the parent's arguments hold IS_HOME.
	 */
	override fun updateToolbar(cids: List<LibraryEntry>?, renew: Boolean) {
		val state = viewModel.searchResult.value
		if (state != null && state !is Resource.IdleState) {
			val data = state.data
			if (data != null) {
				toolbar?.setup(
					viewModelBase = viewModelBase(),
					filter = data.filter,
					countries = data.countries,
					categories = data.categories,
					languages = data.languages,
					regionsInfo = data.regions,
					dates = if (renew) cids else null,
					pageType = if (parentFragment?.arguments?.containsKey("IS_HOME") == true) PageType.HOME else PageType.EXPLORE,
					subCategories = data.subCategories,
					bookCategories = data.bookCategories ?: emptyList(),
					showMoreParams = data.showMoreParams
				)
			}
		} else {
			super.updateToolbar(cids, renew)
		}
	}

	companion object
}

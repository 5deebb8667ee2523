package app.catalog

import adapters.ConsumerAdapterC
import app.di2.AppComponent2
import app.catalog2.HubCategory
import app.ui.Resource
import app.ui.listeners.ResultConsumer
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import disposables.DisposableHelper
import functions.KindMapper
import livedata.MutableLiveData
import mainthread.MainScheduler
import observables.RelayObservable
import observers.CallbackObserver
import relays.PublishRelay
import schedulers.IoScheduler
import subscribers.Disposable
import subscription.Function1Consumer
import subscriptions.Disposables
import java.util.concurrent.TimeUnit

/**
 * Catalog search state behind resultsLiveData. Each disabled with* flag makes its section an empty
 * list.
 */
class PublicationsSearchViewModel(
	val withRegions: Boolean = false,
	val withFavorites: Boolean = true,
	val withSuggestions: Boolean = true,
	val withTopLists: Boolean = true,
	val useCache: Boolean = false
) {

	private val queryRelay = PublishRelay.create<String>()
	private var queryDisposable: Disposable?

	private var searchSubscription: CallbackObserver<*>? = null

	/**
	 * The repository is not resolved until first used.
	 */
	private val catalogRepository = lazy(CatalogProvider)
	private val promotedLocalsConfig = lazy(FeaturedRepositoryProvider)
	private val featuredModel = FeaturedViewModel()

	var filter: NewspaperFilter = NewspaperFilters.createDefault()
	val resultsLiveData = MutableLiveData<Resource<PublicationsSearchResult>>()

	init {
		resultsLiveData.value = Resource.IdleState()

		// Only the last query of a burst within 300 ms reaches SearchTextHandler2, and it is
		// delivered on the main thread.
		queryDisposable = RelayObservable(queryRelay)
			.debounce(300, TimeUnit.MILLISECONDS)
			.subscribeOn(IoScheduler.instance)
			.observeOn(MainScheduler.get())
			.subscribe(Function1Consumer(SearchTextHandler2(this), 2))
	}

	/**
	 * Clears the reference, so a second call does nothing.
	 */
	fun cancelSearch() {
		searchSubscription?.let {
			DisposableHelper.dispose(it)
			searchSubscription = null
		}
	}

	/**
	 * Stops the debounced query stream as well as any running search. cancelSearch also clears the
	 * stored reference.
	 */
	fun cancelAll() {
		queryDisposable?.let {
			Disposables.cancel(it)
		}

		searchSubscription?.let {
			DisposableHelper.dispose(it)
		}

		cancelSearch()
	}

	/**
	 * The filter is always reset. Returns true only when non-idle results were replaced by idle.
	 */
	fun resetResults(): Boolean {
		filter = NewspaperFilters.createDefault()
		if (resultsLiveData.value !is Resource.IdleState<*>) {
			resultsLiveData.value = Resource.IdleState()
			return true
		}
		return false
	}

	/**
	 * Without a filter service or a default service, nothing happens.
	 */
	fun search(query: String) {
		val service =
			if (filter.services.isNotEmpty()) {
				filter.services[0]
			} else {
				AppComponent2.get().serviceManager.defaultService()
			}

		if (service != null) {

			// A clone replaces the current filter. Favorites keep every service, and other options
			// narrow to one.
			val filter = filter.clone()!!.apply {
				searchText = query
				// favorites keep all of the filter's services
				if (option == NewspaperFilter.NewspaperFilterOption.Favorites) {
					setServices(services)
				} else {
					setService(service)
				}
			}
			this.filter = filter

			// The previous search is cancelled first, so only one runs.
			cancelSearch()

			// This loading state marks this search. The result and error callbacks write only
			// while it is still the current value, so output from a superseded search is dropped.
			val loadingState = resultsLiveData.value?.toLoading()
			if (loadingState != null) {
				resultsLiveData.value = loadingState
			}

			val searchResults = catalogRepository.value.searchPublications(filter)
				.map(KindMapper({ result: List<CatalogItem> ->

					val suggestions = when {
						withFavorites -> catalogRepository.value.favorites(filter)
						else -> emptyList()
					}

					val lookup: List<HubCategory> = when {
						withSuggestions -> catalogRepository.value.lookup(filter, false, false)
						else -> emptyList()
					}

					val topLists: List<HubCategory> = when {
						withTopLists -> catalogRepository.value.topLists(filter)
						else -> emptyList()
					}

					var regionsInfo: RegionsInfo? = null
					// Regions are built only when requested and a country is set.
					if (withRegions && filter.country != null) {

						var regionsFilter = filter
						var lookup = AppComponent2.get().catalogRepository.lookup(regionsFilter, true, false)

						// a single region is selected right away and its own regions are listed
						if (lookup.size == 1 && regionsFilter.region == null) {
							regionsFilter = regionsFilter.clone()!!.apply {
								region = lookup[0]
							}

							lookup = AppComponent2.get().catalogRepository.lookup(regionsFilter, true, false)
						}

						// A region list appears only when there is more than one choice. Each
						// region gets its own cloned filter with key "region.<id>" and the
						// parent's title.
						if (lookup.size > 1) {

							// The heading falls back to the country name, then to an empty string.
							val currentRegionName = regionsFilter.region?.name ?: regionsFilter.country?.name.orEmpty()

							val regions: MutableList<Region> = mutableListOf()
							for (region in lookup) {
								val regionFilter = regionsFilter.clone()!!.apply {
									this.region = region
									setTitle(region.name)
									parentTitle = regionsFilter.title
									setKey("region.${region.id}")
								}

								regions.add(Region(region.name, region.count, regionFilter))
							}

							regionsInfo = RegionsInfo(currentRegionName, regions)
						}
					}

					// Matching collections are looked up only when mirovik flags are enabled.
					val matchingCollections = when {
						AppComponent2.get().appConfiguration.mirovikFlags.enabled ->
							catalogRepository.value.lookup(filter, false, true)
						else -> emptyList()
					}

					PublicationsSearchResult(
						filter,
						Resource.SuccessState(
							emptyList<CatalogItem>().toMutableList()
								.apply {
									// The content filter is applied before promoted locals are
									// reordered.
									var items = NewspaperFilters.applyFilter(
										result,
										filter.contentFilter,
										filter.contentOptions
									)

									// Only magazines and newspapers have a top-list type. Other
									// types are never promoted.
									val promoteLocalType =
										when (filter.publicationType) {
											CatalogItem.PublicationType.Magazine -> Type.TopMagazines
											CatalogItem.PublicationType.Newspaper -> Type.TopNewspapers
											else -> null
										}

									if (promoteLocalType?.let { PubHubConfiguration.isPromoteLocals(it) } == true) {
										// ids is null when the controller or its list is absent,
										// and is passed on as-is.
										val ids = promotedLocalsConfig.value?.promotedLocals?.ids
										items = NewspaperFilters.promote(items, ids)
									}

									addAll(items)

									// Cached documents whose titles contain the search text,
									// ignoring case, are appended after the catalog items. A null
									// cache adds none.
									if (filter.option == NewspaperFilter.NewspaperFilterOption.FeaturedByHotSpot) {
										val query = filter.searchText
										val docs = when {
											query == null -> emptyList()
											else -> {
												FeaturedViewModel.cachedDocuments?.filter {
													it.title.contains(query, true)
												}
											}
										}

										docs?.let {
											for (document in it) {
												add(CatalogItem.fromDocument(document))
											}
										}

									}
								},
							false
						),
						suggestions,
						lookup,
						topLists,
						regionsInfo,
						matchingCollections
					)
				}, 4))
				.observeOn(MainScheduler.get())

			val observer = CallbackObserver(
				ResultConsumer({ result: PublicationsSearchResult ->
					if (resultsLiveData.value == loadingState) {
						resultsLiveData.value = Resource.SuccessState(result, false)
					}
				}, 3),
				ConsumerAdapterC({ _: Throwable ->
					if (resultsLiveData.value == loadingState) {
						// The error state is built from the loading state with an empty message.
						resultsLiveData.value = resultsLiveData.value?.toError("", true)
					}
				}, 4)
			)
			searchResults.subscribe(observer)
			searchSubscription = observer
		}
	}

	fun submitQuery(query: String) {
		// Queries go through the debounced relay instead of searching directly.
		queryRelay.accept(query)
	}

}

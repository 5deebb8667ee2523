/*
 * Runs publication searches against the catalog repository and publishes each outcome through
 * resultsLiveData as idle, loading, success or error. Text goes through submitQuery into a
 * debounced relay, and the relay's handler either resets or searches. A search clones the filter,
 * cancels the running request, marks the state loading and builds a PublicationsSearchResult. The
 * constructor flags choose which extras are fetched. A result is applied only while the state
 * still equals the loading value set by its own search.
 */
package app.catalog

import androidx.lifecycle.MutableLiveData
import app.di2.AppComponent2
import app.catalog2.HubCategory
import app.ui.Resource
import app.ui.toLoading
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import subscription.Function1Consumer
import java.util.concurrent.TimeUnit

class PublicationsSearchViewModel(
	val withRegions: Boolean = false,
	val withFavorites: Boolean = true,
	val withSuggestions: Boolean = true,
	val withTopLists: Boolean = true,
	val useCache: Boolean = false
) {

	private val queryRelay = PublishSubject.create<String>()
	/**
	 * Assigned in init and disposed only by cancelAll, after which no later text reaches the
	 * handler.
	 */
	private var queryDisposable: Disposable?

	private var searchSubscription: Disposable? = null

	private val catalogRepository = lazy(CatalogProvider)
	private val promotedLocalsConfig = lazy(FeaturedRepositoryProvider)
	private val featuredModel = FeaturedViewModel()

	var filter: NewspaperFilter = NewspaperFilters.createDefault()

	/** What the current search asks for: its filter, with the text as query. */
	val params: NewspaperFilter
		get() = filter
	val resultsLiveData = MutableLiveData<Resource<PublicationsSearchResult>>()

	init {
		resultsLiveData.value = Resource.IdleState()

		// Only text that stays unchanged for 300 ms passes, so typing quickly triggers one search.
		// The handler writes LiveData, so it runs on the main thread.
		queryDisposable = queryRelay
			.debounce(300, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(Function1Consumer(SearchTextHandler2(this) as (Any?) -> Unit, 2))
	}

	/**
	 * Disposing stops the in-flight search's callbacks, so neither its result nor its error
	 * reaches resultsLiveData.
	 */
	fun cancelSearch() {
		searchSubscription?.let {
			it.dispose()
			searchSubscription = null
		}
	}

	fun cancelAll() {
		queryDisposable?.let {
			it.dispose()
		}

		searchSubscription?.let {
			it.dispose()
		}

		cancelSearch()
	}

	/**
	 * Returns true only when the state was not already idle and had to be reset. The filter goes
	 * back to defaults in either case.
	 */
	fun resetResults(): Boolean {
		filter = NewspaperFilters.createDefault()
		if (resultsLiveData.value !is Resource.IdleState<*>) {
			resultsLiveData.value = Resource.IdleState()
			return true
		}
		return false
	}

	fun search(query: String) {
		val service =
			if (filter.services.isNotEmpty()) {
				filter.services[0]
			} else {
				AppComponent2.get().serviceManager.defaultService
			}

		if (service != null) {

			// Works on a clone, so the stored filter changes only at the assignment below, once
			// the text and service are set.
			val filter = filter.clone()!!.apply {
				searchText = query
				// favorites keep all of the filter's services
				if (type == NewspaperFilter.NewspaperFilterOption.Favorites) {
					setServices(services)
				} else {
					setService(service)
				}
			}
			this.filter = filter

			cancelSearch()

			// When toLoading gives null, the state is left as it is. The callbacks below compare
			// against this captured value.
			val loadingState = resultsLiveData.value?.toLoading()
			if (loadingState != null) {
				resultsLiveData.value = loadingState
			}

			// Each extra below is fetched inside map after the item search emits. An unset flag
			// gives an empty list.
			val searchResults = catalogRepository.value.search(filter)
				.map { result: List<CatalogItem> ->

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
					// Regions need a country. The section is kept only when the final lookup
					// returns two or more entries, so one region whose own lookup also returns one
					// gives no regionsInfo.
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

						if (lookup.size > 1) {

							val currentRegionName = regionsFilter.region?.name ?: regionsFilter.country?.name.orEmpty()

							val regions: MutableList<Region> = mutableListOf()
							for (region in lookup) {
								// Each entry gets its own clone of the filter, set to that region,
								// titled with its name, keyed by its id, and keeping the parent
								// title.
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
						AppComponent2.get().appConfiguration.hotspotSettings.enabled ->
							catalogRepository.value.lookup(filter, false, true)
						else -> emptyList()
					}

					PublicationsSearchResult(
						filter,
						Resource.SuccessState(
							emptyList<CatalogItem>().toMutableList()
								.apply {
									// Items are first narrowed by the filter's content filter and
									// options, then passed through promote when applicable.
									var items = NewspaperFilters.applyFilter(
										result,
										filter.contentFilter,
										filter.contentOptions
									)

									val promoteLocalType =
										when (filter.publicationType) {
											CatalogItem.PublicationType.Magazine -> Type.TopMagazines
											CatalogItem.PublicationType.Newspaper -> Type.TopNewspapers
											else -> null
										}

									if (promoteLocalType?.let { PubHubConfiguration.isPromoteLocals(it) } == true) {
										// ids is null when the controller is absent or the device is
										// in no active hotspot, and is passed on as-is; otherwise it
										// is the venue the device is in.
										val ids = promotedLocalsConfig.value?.feedLoader?.takeIf { it.isActive }?.id?.let { listOf(it) }
										items = NewspaperFilters.promote(items, ids)
									}

									addAll(items)

									// For FeaturedByHotSpot, cached documents whose title contains
									// the query, ignoring case, are appended after the catalog
									// items. A null query or a null cache adds nothing.
									if (filter.type == NewspaperFilter.NewspaperFilterOption.FeaturedByHotSpot) {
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
				}
				.observeOn(AndroidSchedulers.mainThread())

			// Both callbacks check the state against the loading value captured above, so a
			// response that arrives after resetResults or a newer search is ignored. An error
			// turns the state into an error with an empty message.
			val observer = searchResults.subscribe({ result: PublicationsSearchResult ->
					if (resultsLiveData.value == loadingState) {
						resultsLiveData.value = Resource.SuccessState(result, false)
					}
				}, { _: Throwable ->
					if (resultsLiveData.value == loadingState) {
						resultsLiveData.value = resultsLiveData.value?.error("", true)
					}
				})
			searchSubscription = observer
		}
	}

	fun submitQuery(query: String) {
		queryRelay.onNext(query)
	}

}

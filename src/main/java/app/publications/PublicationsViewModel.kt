/*
 * Builds the publications screen from three sources: the user's favorites, the subscribed
 * newspapers and the sections configured in the hub. Each source comes from a loader, and the
 * callback handed to each loader calls loadPublications again, so the list is rebuilt from cached
 * results as data arrives. toggleNewspaper changes selectedNewspapers at once, sends the change
 * off the main thread, and on failure restores the old selection and offers a retry.
 * updateActionState derives Save, Close or Hidden from the screen state, the built list and the
 * selection. The cleared flag set in onCleared stops late callbacks from writing to LiveData.
 */
package app.publications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Transformations
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Sort
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import app.ui.ErrorAction
import app.ui.ErrorEvent
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.hasData
import app.ui.isLoading
import app.logging.ErrorLogger
import app.api.MyNewspapersRepository
import app.catalog.CatalogFilterCache
import app.catalog.CatalogRepository
import app.catalog.PublicationsSearchViewModel
import app.catalog.PublicationsStateHolder
import app.di2.AppComponent2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.publications.state.ActionState
import app.publications.state.ListItem
import app.publications.state.NavigationEvent
import app.publications.state.ScreenState

class PublicationsViewModel(val resources: ResourceProvider) : ViewModel() {

    var searchText: String? = null
    /**
     * Only the two values checked in updateActionState count as edit mode; any other value,
     * including null, does not.
     */
    var editMode: String? = null

    /**
     * Read by DeferredNewspaperUpdate and by the toggle error handler, which both do nothing once
     * it is true.
     */
    var cleared = false
    /**
     * Holds the toggle requests so onCleared can dispose of them together.
     */
    val disposables = CompositeDisposable()
    val subscribedLoader = CatalogRepository()
    val newspaperLoader = CatalogFilterCache()
    val searchPaginator = PublicationsSearchViewModel()
    val categoriesLoader = PublicationsStateHolder()

    /**
     * Built list for the screen; whether it has data also decides whether updateActionState shows
     * an action.
     */
    val publicationsResult = MutableLiveData<Resource<List<ListItem<*>>>>()
    /**
     * Turns each search result into newspaper rows through the result's own map; when any link of
     * the data chain is null, it maps with null instead.
     */
    val publicationsLiveData = Transformations.map(searchPaginator.resultsLiveData) {
        it.data?.newspapers?.data?.let { newspapers ->
            it.map(newspapers.map { ListItem.NewspaperRow(it) })
        } ?: it.map(null)
    }
    /**
     * Gets a newspaper after its toggle succeeds, or after a failed toggle has restored its old
     * selection.
     */
    val newspaperChanges = MutableLiveData<CatalogItem>()

    val errorDialogs = MutableLiveData<ErrorEvent>()
    val screenState = MutableLiveData<ScreenState>()
    val actionState = MutableLiveData<ActionState>()
    val navigationEvents = MutableLiveData<NavigationEvent>()
    /**
     * Filled from the favorites fetch and flipped by toggleNewspaper; any entry turns the action
     * into Save.
     */
    val selectedNewspapers = HashSet<CatalogItem>()

    /**
     * cleared is set first, so callbacks already queued on the main thread see it and return
     * without effect.
     */
    override fun onCleared() {
        cleared = true
        disposables.clear()
        searchPaginator.cancelAll()

        reset()
    }

    /**
     * Calls clearAll on each of the three loaders and cancels search work.
     */
    fun reset() {
        newspaperLoader.clearAll()
        categoriesLoader.clearAll()
        subscribedLoader.clearAll()
        searchPaginator.cancelAll()
    }

    /**
     * In search, going back leaves the search and returns to the publications list; anywhere else
     * it emits a Back navigation event.
     */
    fun goBack() {
        if (screenState.value == ScreenState.PublicationsSearch) {
            searchPaginator.cancelSearch()
            searchPaginator.resetResults()
            screenState.value = ScreenState.Publications
            updateActionState()
        } else {
            val result = actionState.value is ActionState.Close
            // The flag is true only when the current action is Close, which means data was shown
            // with nothing selected.
            val event = NavigationEvent.Back("DESTINATION_SCREEN_BACK", result)
            navigationEvents.value = event
        }
    }

    /**
     * With no current service it returns before touching the selection.
     */
    fun toggleNewspaper(subscribe: Boolean, newspaper: CatalogItem) {
        val service = AppComponent2.get().serviceManager.currentService ?: return

        // selected is the state before the tap and is kept for rollback; updated is the new state
        // sent to the server.
        val selected = selectedNewspapers.contains(newspaper)
        val updated = !selected

        // The local set changes before the request, so the action state reflects the choice at
        // once.
        if (updated) {
            selectedNewspapers.add(newspaper)
        } else {
            selectedNewspapers.remove(newspaper)
        }
        updateActionState()

        val disposable = MyNewspapersRepository().updateMyNewspaper(service, newspaper, updated)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeferredNewspaperUpdate(this, newspaper), {
                    // After teardown the failure is dropped, so no dialog or LiveData write
                    // happens.
                    if (cleared) return@subscribe

                    ErrorLogger.log(it)

                    // Rollback: if the newspaper was selected before the tap, it is added back; if
                    // not, it is removed again.
                    if (selected) {
                        selectedNewspapers.add(newspaper)
                    } else {
                        selectedNewspapers.remove(newspaper)
                    }

                    // Emitted so the row redraws with the restored state.
                    newspaperChanges.value = newspaper
                    updateActionState()
                    errorDialogs.value = ErrorEvent(
                        title = resources.getString(R.string.error_dialog_title),
                        message = resources.getString(R.string.error_contacting_server),
                        positiveAction = ErrorAction(
                            name = resources.getString(R.string.btn_retry),
                            callback = Runnable {
                                // The retry starts from the restored state, so it flips the same
                                // way again; a failed select is retried as a select.
                                toggleNewspaper(subscribe, newspaper)
                            }),
                        negativeAction = ErrorAction(
                            name = resources.getString(R.string.btn_cancel),
                            callback = null))
                })

        // Without this, onCleared could not dispose of a request still in flight.
        disposables.add(disposable)
    }

    /**
     * Runs again on every loader callback, so it must tolerate partial data. It rebuilds the whole
     * list each time and posts success, error or loading.
     */
    fun loadPublications() {
        val screenIds = HashSet<CatalogItem>()
        val listItems = ArrayList<ListItem<*>>()
        val service = AppComponent2.get().serviceManager.currentService
        val selectedResult = service?.let {
            // The callback updates selectedNewspapers when favorites data arrives and then
            // rebuilds the list.
            val filter = NewspaperFilters.fromServices(listOf(it)).apply { type = NewspaperFilter.NewspaperFilterOption.Favorites }
            newspaperLoader.fetchCatalog(filter, SelectedNewspapersUpdate(this))
        }

        // While the user's own newspapers are still loading, no result is shown yet
        val loadingSelected = selectedResult is Resource.LoadingState

        // Without a service, both results stay null and the subscribed block stays empty.
        val subscribedResult = service?.let {
            subscribedLoader.load { loadPublications() }
        }

        val subscribed = subscribedResult?.data ?: emptyList()

        // Subscribed titles come first and go into screenIds, so the sections below skip them.
        if (subscribed.isNotEmpty()) {
            screenIds.addAll(subscribed)
            listItems.add(ListItem.Header(resources.getString(R.string.oem_subscribed_newspapers_header), "", ListItem.HeaderStyle.Big))
            listItems.addAll(subscribed.map { ListItem.NewspaperRow(it) })
        }

        val subscribedLoading = subscribedResult.isLoading
        // futurePubs means more rows are still expected; it also turns true below when a section
        // stops the loop.
        var futurePubs = subscribedLoading

        // Newspaper sections come from the hub configuration
        // In case no section is configured, a default section sorted by order is used
        val sections = PubHubConfiguration.pubHubConfiguration.items.filter {
            setOf(Type.All, Type.Categories, Type.TopMagazines, Type.TopNewspapers).contains(it.type)
        }.takeIf { it.isNotEmpty() } ?: listOf(Section(sort = Sort.Order))

        // Section rows are kept apart from listItems, so loadSection gives the Big header to the
        // first section with rows, even after the subscribed block.
        val sectionItems = ArrayList<ListItem<*>>()
        // Populate newspaper rows section by section, stopping at the first section that is still loading
        run breaking@ {
            sections.forEach {
                val sort = it.sort.toNewspaperFilterSortType()
                // finished holds the loading flag from loadSection: true means this section has
                // not finished loading yet.
                val finished = when (it.type) {
                    Type.All -> NewspaperFilters.forAll().apply {
                        val cidFilter = it.cidFilter
                        // A cid filter string such as "a,b" becomes the list ["a", "b"]; any other
                        // kind of filter gives no cids.
                        cids = if (cidFilter is CidFilter.Cid) cidFilter.cid.split(",") else emptyList()
                        sortType = sort
                        title = it.title.orEmpty()
                        isSectionFilter = true
                        isSectionListing = true
                    }.let { filter -> loadSection(sectionItems, screenIds, filter) }
                    Type.TopNewspapers -> NewspaperFilters.topNewspapers(sort).apply {
                        isSectionFilter = true
                        isSectionListing = true
                    }.let { filter -> loadSection(sectionItems, screenIds, filter) }
                    Type.TopMagazines -> NewspaperFilters.topMagazines(sort).apply {
                        isSectionFilter = true
                        isSectionListing = true
                    }.let { filter -> loadSection(sectionItems, screenIds, filter) }
                    Type.Categories -> {
                        // Every rebuild passes this callback, which calls loadPublications again
                        // when the categories load.
                        categoriesLoader.load(ReloadOnCategoryLoad(this))

                        val categories = categoriesLoader.categories.data

                        // Starts as the categories' own loading state, so the loop is still
                        // stopped while the category list is loading.
                        var loading = categoriesLoader.categories is Resource.LoadingState

                        if (categories != null && categories.isNotEmpty()) {
                            val categorySort = it.sort.toNewspaperFilterSortType()
                            val subSort = it.subConfig?.sort?.toNewspaperFilterSortType() ?: categorySort

                            for (category in NewspaperFilters.sortCategories(categories, categorySort)) {
                                val filter = NewspaperFilters.forCategory(category, subSort)
                                filter.isSectionFilter = true
                                filter.isSectionListing = true

                                // Each category gets its own header and rows; each call replaces
                                // the flag, so it ends false once every category has loaded.
                                loading = loadSection(sectionItems, screenIds, filter)
                                if (loading) break
                            }
                        }

                        loading
                    }
                    else -> false
                }

                // A still-loading section ends the loop, so later sections wait for a later
                // loadPublications run.
                if (finished) {
                    futurePubs = true
                    return@breaking
                }
            }
        }

        listItems.addAll(sectionItems)

        // With three rows and favorites loaded, the Top header is added and success is posted.
        // With no rows and nothing loading, an error is posted. Any other case posts loading.
        if (!loadingSelected && listItems.size > 0) {
            val header = ListItem.Header(
                resources.getString(R.string.oem_onboarding_header), "",
                ListItem.HeaderStyle.Top)
            // Inserted at index 0 after everything else, so it sits above the subscribed header
            // too.
            listItems.add(0, header)

            publicationsResult.value = Resource.SuccessState(listItems, false)
        } else if (!loadingSelected && !subscribedLoading && !futurePubs) {
            val message = resources.getString(R.string.error_contacting_server)
            publicationsResult.value = Resource.ErrorState<List<ListItem<*>>>(message, true)
        } else {
            publicationsResult.value = Resource.LoadingState<List<ListItem<*>>>()
        }
        updateActionState()
    }

    /**
     * Fetches one section, adds a header and rows for the newspapers not already on screen, and
     * returns true while the fetch is still loading.
     */
    private fun loadSection(listItems: MutableList<ListItem<*>>, screenIds: MutableSet<CatalogItem>, filter: NewspaperFilter): Boolean {
        val response = AppComponent2.get().serviceManager.currentService?.let {
            // The filter is bound to the current service before the fetch.
            filter.setService(it)
            newspaperLoader.fetchCatalog(filter) { loadPublications() }
        }

        val newspapers = response?.data ?: emptyList()
        // If the section returns [A, B, C] and A is already subscribed, only B and C are added,
        // under one header.
        val unique = newspapers.filter { !screenIds.contains(it) }
        if (unique.isNotEmpty()) {
            screenIds.addAll(unique)

            // Only a Featured filter gets the recommended subtitle; other sections use the filter
            // title alone.
            val headerText = when (filter.type) {
                NewspaperFilter.NewspaperFilterOption.Featured -> resources.getString(R.string.oem_recommended_newspaper_header)
                else -> ""
            }
            val headerStyle = if (listItems.isEmpty()) ListItem.HeaderStyle.Big else ListItem.HeaderStyle.Normal
            val header = ListItem.Header(filter.title.orEmpty(), headerText, headerStyle)

            listItems.add(header)
            listItems.addAll(unique.map { ListItem.NewspaperRow(it) })
        }

        // With no service, response is null and the result comes from isLoading on null.
        return response.isLoading
    }

    /**
     * Gives Save or Close only on the publications screen with data, chosen by whether anything is
     * selected; Hidden otherwise.
     */
    fun updateActionState() {
        val screenState = screenState.value
        val hasData = publicationsResult.value.hasData
        val inEditMode = editMode == "MODE_EDIT_PUBLICATIONS"
                || editMode == "MODE_EDIT_INTERESTS"
        val newState = if (screenState == ScreenState.Publications && hasData) {
            if (selectedNewspapers.size > 0) ActionState.Save(inEditMode)
            else ActionState.Close(inEditMode)
        } else {
            ActionState.Hidden
        }
        // Assigning an equal state again would notify observers again, so it is skipped.
        if (newState != actionState.value) {
            actionState.value = newState
        }
    }
}

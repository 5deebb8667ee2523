/*
 * Caches catalog issues per pair of service and cid string (one cid or a comma-separated group),
 * and per service and section, loading them through the catalog repository off the main thread.
 * Each cid key owns a BehaviorSubject that moves from idle to loading to success or error.
 * loadIssues is the one loader for cid keys: getIssues and observeFirstPage call it to replace the
 * list, and loadAllIfNeeded calls it to append an older page that starts from the date saved in
 * last_issue_dates. A reload asked for while a load runs is recorded and run once that load
 * finishes. Section lists are held as plain Resource values without a subject, and login or
 * loading events drop cached entries of services no longer present.
 */
package app.catalog

import android.annotation.SuppressLint
import events.EventBus
import app.di2.AppComponent2
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.rx.subscribeTracked
import app.ui.Resource
import app.ui.getData
import app.ui.hasData
import app.ui.isEmpty
import app.ui.isLoading
import app.ui.isSuccess
import app.ui.toLoading
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.collections.HashMap
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Date

/**
 * pageSize decides when a cached list counts as a whole number of full pages and when an appended
 * page signals more. maxIssues caps a loaded page only when pageSize is zero or below.
 */
@SuppressLint("CheckResult")
class LatestIssuesRepository(val pageSize: Int = 31, private val maxIssues: Int = 1000) {

    /**
     * Holds the event listeners from init, every load and every observeFirstPage subscription, so
     * clear() ends all of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Resolved on first use, which is inside a load's Rx chain rather than at construction.
     */
    private val service = lazy {
        AppComponent2.get().catalogRepository
    }

    /**
     * Per cid key, the date from which the next appended page starts; it is set after each load
     * that returns dates and read only when appending.
     */
    private val last_issue_dates: MutableMap<Pair<Service, String>, Date> = HashMap()
    /**
     * One subject per cid key, created on demand by getIssueSubject with an idle default, so its
     * value is never null.
     */
    private val issue_subjects: MutableMap<Pair<Service, String>, BehaviorSubject<Resource<List<CatalogItem>>>> = HashMap()
    /**
     * Set when getIssues is called during a running load; that load's success handler removes the
     * flag and calls getIssues again.
     */
    private val reload_requested: MutableMap<Pair<Service, String>, Boolean> = HashMap()
    /**
     * Section lists; a missing entry is handled like an idle state.
     */
    private val section_issues: MutableMap<Pair<Service, Section>, Resource<List<CatalogItem>>> = HashMap()
    private val section_reload_requested: MutableMap<Pair<Service, Section>, Boolean> = HashMap()
    /**
     * True only for a positive pageSize; a loaded page then keeps every date, otherwise it is cut
     * to maxIssues.
     */
    private val loadAll: Boolean = pageSize > 0

    init {
        // Pruning runs on the main thread, the same thread on which load results are written to
        // the maps.
        disposables.add(EventBus.listen(LoadingEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { pruneStaleServices() })
        disposables.add(EventBus.listen(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { pruneStaleServices() })
    }

    /**
     * Uses explicit iterators so entries can be removed while each map is walked; membership is
     * checked against the service manager's current list.
     */
    private fun pruneStaleServices() {
        val servicesNow = AppComponent2.get().serviceManager.services

        // Remove cached entries of services that are no longer in the service list
        val issueIter = issue_subjects.iterator()
        while (issueIter.hasNext()) {
            val entry = issueIter.next()
            if (entry.key.first !in servicesNow) {
                issueIter.remove()
            }
            reload_requested.remove(entry.key)
        }

        val sectionIter = section_issues.iterator()
        while (sectionIter.hasNext()) {
            val entry = sectionIter.next()
            if (entry.key.first !in servicesNow) {
                sectionIter.remove()
            }
            section_reload_requested.remove(entry.key)
        }
    }

    /**
     * clear() on the composite rather than dispose() keeps it usable for later loads, but it also
     * ends the two event listeners from init, so stale services are not pruned after this call.
     */
    fun clear() {
        reload_requested.clear()
        issue_subjects.clear()
        last_issue_dates.clear()
        section_reload_requested.clear()
        section_issues.clear()
        disposables.clear()
    }

    /**
     * Splits a comma-separated key into cids, e.g. "a,b" gives [a, b] and "a" gives [a].
     */
    private fun splitCids(key: Pair<Service, String>): List<String>
        = if (key.second.contains(",")) key.second.split(",") else listOf(key.second)

    // Loads the next page of issues unless a load is running or the last page was not full; returns true if a load was started
    fun loadAllIfNeeded(key: Pair<Service, String>): Boolean {
        // getIssueSubject creates the subject if it is absent, so a new key starts idle and loads.
        val subject = getIssueSubject(key)
        val value = subject.value

        if (value.isLoading) {
            return false
        }

        if (value.isSuccess) {
            // A success that holds a whole number of full pages may have more to load. Any other
            // count, including no data, stops here. Idle and error states always load.
            val size = value.getData()?.size ?: 0
            // Example with pageSize 31: 31 or 62 cached items go on to load, while 40 or 0 stop.
            // With pageSize 0, an empty success equals pageSize and still loads.
            if (size != pageSize && (pageSize <= 0 || size == 0 || size % pageSize != 0)) {
                return false
            }
        }

        Timber.tag("LatestIssuesRepository").d("Loading all issues")

        // Results reach observers only through the subject, so this caller needs no callback.
        val callback: (Resource<List<CatalogItem>>) -> Unit = {}

        // Appending makes loadIssues start from the date saved in last_issue_dates for this key.
        loadIssues(key, callback, replace = false)
        return true
    }

    /**
     * Reloads the first page unless a load is running, and passes the updates to [subscriber_cb] on the main thread.
     */
    fun observeFirstPage(key: Pair<Service, String>, subscriber_cb: ((Resource<List<CatalogItem>>) -> Unit)?) {
        val subject = getIssueSubject(key)
        val value = subject.value
        // The subject always holds a value, so only a running load skips the reload.
        if (value !== null && value !is Resource.LoadingState) {
            Timber.tag("LatestIssuesRepository").d("Loading first page of issues")

            val callback: (Resource<List<CatalogItem>>) -> Unit = {}

            // replace = true drops any appended pages in favour of the new first page.
            loadIssues(key, callback, replace = true)
        }
        if (subscriber_cb != null) {
            // Because the load has already started, a BehaviorSubject delivers the loading state
            // first. Each call with a callback adds another subscription, which lasts until
            // clear().
            subject.subscribeTracked(disposables, subscriber_cb)
        }
    }

    // With replace the loaded page replaces the cached issues, otherwise it is appended to them
    private fun loadIssues(key: Pair<Service, String>, callback: (Resource<List<CatalogItem>>) -> Unit, replace: Boolean) {
        // Captures the pre-load value; the handlers below restore it when nothing is fetched, or
        // when an error arrives while data is held.
        val subject = getIssueSubject(key)
        val value = subject.value

        val service = key.first

        // Publishing loading before the async work makes loadAllIfNeeded refuse, observeFirstPage
        // skip its reload and getIssues defer until this load ends.
        subject.onNext(value.toLoading())

        val cids = splitCids(key)

        // A single cid goes in cid and a group goes in enabled_cids; hidden newspapers are
        // included and only this key's service is searched.
        val newspaperFilter = NewspaperFilter(
                newspaperFilterOption = NewspaperFilter.NewspaperFilterOption.All,
                sort_criteria = "",
                sort_type = NewspaperFilter.FilterType.Date,
                cid_filter = null,
                cid = if (cids.size > 1) null else cids.first(),
                vnd_filter = false,
                include_hidden = true,
                enabled_cids = if (cids.size > 1) cids else emptyList(),
                enabled_local_services = listOf(key.first))

        // Returned instead of fetched newspapers when nothing is fetched; compared by identity
        val skipMarker = ArrayList<CatalogItem>()

        // Runs on the computation scheduler; when the service does not allow filtering, the marker
        // takes the place of the repository call.
        val disposable = Single.fromCallable { !service.filterAllowed }
                .flatMap { skip ->
                    if (skip) {
                        Single.just<List<CatalogItem>>(skipMarker)
                    } else {
                        // Qualified with the class name because the local service holds the key's
                        // Service, not the repository.
                        this@LatestIssuesRepository.service.value.getNewspapers(newspaperFilter)
                    }
                }
                .flatMap<Pair<List<IssueDateInfo>?, List<CatalogItem>>> { newspapers ->
                    when {
                        // The marker and an empty result both carry null dates, which the success
                        // handler treats as nothing fetched.
                        newspapers === skipMarker -> {
                            Single.just(Pair<List<IssueDateInfo>?, List<CatalogItem>>(null, skipMarker))
                        }
                        newspapers.isEmpty() -> {
                            Single.just(Pair<List<IssueDateInfo>?, List<CatalogItem>>(null, emptyList()))
                        }
                        value != null -> {
                            val replaceSaved = replace
                            // Holds the start date handed to the callable: empty when replacing,
                            // or when no page has been loaded for this key yet.
                            val toDate = Ref.ObjectRef<Date?>()
                            if (!replaceSaved) {
                                val fromDate = last_issue_dates[key]
                                if (fromDate != null) {
                                    toDate.element = fromDate
                                }
                            }
                            val cidList = splitCids(key)
                            val loader = if (cidList.size > 1) {
                                var firstPageCount = 0
                                // value is the pre-load state, so these are the items already
                                // cached.
                                val existing = value.data
                                if (!existing.isNullOrEmpty()) {
                                    val mostRecent = existing.last().issueDate
                                    // Counts the trailing cached items that share the last item's
                                    // date; e.g. three items on one day after an earlier one give
                                    // 3.
                                    firstPageCount = existing.asReversed().count { it.issueDate == mostRecent }
                                }
                                Single.fromCallable(MultipleTorteNexCallable(cidList, toDate, replaceSaved, this, firstPageCount, key))
                            } else {
                                Single.fromCallable(
                                    IssueDateCallable(cidList, key, replaceSaved, this, toDate))
                            }
                            // The date lookup runs on the io scheduler, and its result is paired
                            // with the newspapers fetched earlier.
                            loader.subscribeOn(Schedulers.io())
                                                                        .map { dates ->
                                        @Suppress("UNCHECKED_CAST")
                                        Pair<List<IssueDateInfo>?, List<CatalogItem>>(dates as List<IssueDateInfo>, newspapers)
                                    }
                        }
                        else -> null
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    val reloadRequested = reload_requested[key] ?: false
                    val dates = pair.first
                    val newspapers = pair.second
                    if (dates != null && newspapers !== skipMarker) {
                        // Example: with pageSize 0 and 1500 dates only 1000 become issues; with
                        // the default pageSize all 1500 are kept.
                        val size = if (loadAll) dates.size else minOf(maxIssues, dates.size)
                        val firstNewspaper = newspapers.firstOrNull()
                        var hasMore = false
                        val success: Resource.SuccessState<List<CatalogItem>>
                        if (size > 0 && firstNewspaper != null) {
                            val multipleCids = key.second.contains(',')
                            val lastDate = dates.lastOrNull()?.date
                            // Saved from the last entry of the whole date list. A group key keeps
                            // that date itself.
                            if (lastDate != null) {
                                // With a single cid the next page starts one day before the oldest loaded issue
                                last_issue_dates[key] = if (multipleCids) lastDate else DateTime(lastDate).minusDays(1).toDate()
                            }
                            val issues = ArrayList<CatalogItem>()
                            for (i in 0 until size) {
                                val info = dates[i]
                                // A group matches each date to the newspaper with the same cid and
                                // skips dates whose cid has no newspaper; a single cid reuses the
                                // first newspaper.
                                val newspaper = if (multipleCids) {
                                    newspapers.firstOrNull { it.cid == info.cid }
                                } else {
                                    firstNewspaper
                                }
                                if (newspaper != null) {
                                    val prepended = newspaper.prependedIssue
                                    // The prepended issue goes in front of the first date only. It
                                    // is then cleared on the newspaper, so a later load does not
                                    // add it again.
                                    if (prepended != null && i == 0) {
                                        issues.add(prepended.clone() as CatalogItem)
                                        newspaper.prependedIssue = null
                                    }
                                    // Each issue is a clone, so setting its date and metadata
                                    // leaves the fetched newspaper unchanged.
                                    val issue = newspaper.clone() as CatalogItem
                                    issue.issueDate = info.date
                                    issue.issueMetadata = info.metadata
                                    issue.issueExtraMetadata = info.extraMetadata
                                    issues.add(issue)
                                }
                            }
                            // hasMore is false here; only the merged state below can set it.
                            success = Resource.SuccessState(issues, false)
                        } else {
                            success = Resource.SuccessState(emptyList(), false)
                        }

                        if (replace) {
                            // Replacing publishes only this page, with hasMore false.
                            subject.onNext(success)
                        } else {
                            val current = subject.value
                            val issues = ArrayList<CatalogItem>()
                            // current is the loading state published at the start; whatever
                            // getData returns for it is kept ahead of the new page.
                            issues.addAll(current.getData() ?: emptyList())
                            issues.addAll(success.data)
                            if (!replace) {
                                // Example with pageSize 31: a page of 31 marks hasMore, a page of
                                // 12 does not.
                                if (success.data.size == pageSize && !success.data.isNullOrEmpty()) {
                                    hasMore = true
                                }
                            } else {
                                hasMore = true
                            }
                            subject.onNext(Resource.SuccessState(issues, hasMore))
                        }

                        // The callback gets only the new page, not the merged list.
                        callback.invoke(success)
                    } else if (replace) {
                        // When nothing is fetched the pre-load state comes back, and a replacing
                        // caller is told IdleState.
                        if (value != null) {
                            subject.onNext(value)
                        }
                        callback.invoke(Resource.IdleState())
                    } else {
                        if (value != null) {
                            subject.onNext(value)
                        }
                    }

                    if (reloadRequested) {
                        reload_requested.remove(key)
                        // getIssues then starts a new replacing load only if the current value
                        // counts as empty, and passes this load's callback.
                        getIssues(key, callback)
                    }
                }) { _ ->
                    val errorState = value?.error("", true)
                    if (errorState != null) {
                        // Data already held stays visible on error; only a state without data
                        // shows the error, but the callback gets the error in both cases.
                        if (!value.hasData) {
                            subject.onNext(errorState)
                        } else if (value != null) {
                            subject.onNext(value)
                        }
                        callback.invoke(errorState)
                    }
                }
        // Added so that clear() cancels the load.
        disposables.add(disposable)
    }

    /** The issues of [key] are loaded, so their dates can be picked. */
    fun isAvailable(key: Pair<Service, String>): Boolean = getIssueSubject(key).value is Resource.SuccessState

    /**
     * Returns the cached issues for [key]; starts a load when needed, or marks a reload while one is running.
     */
    fun getIssues(key: Pair<Service, String>, loadCallback: (Resource<List<CatalogItem>>) -> Unit) : Resource<List<CatalogItem>>? {
        val subject = getIssueSubject(key)
        var soreValue = subject.value
        if (soreValue is Resource.LoadingState) {
            // The caller gets the loading value now. This call's loadCallback is not kept; the
            // rerun uses the running load's callback.
            reload_requested[key] = true
        } else
            // Begin loading if necessary
            if (soreValue.isEmpty) {
                loadIssues(key, loadCallback, replace = true)
                // Re-read so the caller gets the loading state just published.
                soreValue = subject.value
            }
        return soreValue
    }


    /**
     * Returns the cached issues of a section; starts a load when needed, or marks a reload while one is running.
     */
    fun getSectionIssues(key: Pair<Service, Section>, loadCompletion: (Resource<List<CatalogItem>>) -> Unit): Resource<List<CatalogItem>>? {

        var musicValue: Resource<List<CatalogItem>>? = section_issues[key]

        if (musicValue is Resource.LoadingState) {
            section_reload_requested[key] = true
        } else if (musicValue.isEmpty) {
            // A missing entry is treated as idle, so the restore and error paths below have a
            // state to start from.
            val singleValue: Resource<List<CatalogItem>> = section_issues[key] ?: Resource.IdleState()

            val service = key.first

            // Storing the loading state first means a second call made during the load only sets
            // the reload flag.
            section_issues[key] = singleValue.loading()

            val allCid = key.second.cidFilter is CidFilter.All

            // Sort comes from the section, vnd_filter is on unless the section's cid filter is
            // All, and hidden newspapers are left out.
            val newspaperFilter = NewspaperFilter(
                    newspaperFilterOption = NewspaperFilter.NewspaperFilterOption.All,
                    sort_criteria = "",
                    sort_type = key.second.sort.toNewspaperFilterSortType(),
                    cid_filter = null,
                    cid = null,
                    vnd_filter = !allCid,
                    include_hidden = false,
                    enabled_cids = null,
                    enabled_local_services = listOf(key.first))

            // Returned instead of fetched newspapers when nothing is fetched; compared by identity
            val newspapers = ArrayList<CatalogItem>()

            // Same skip rule as loadIssues: without filter permission the marker is returned
            // instead of fetching.
            val disposable = Single.fromCallable { !service.filterAllowed }
                    .flatMap { skip ->
                        if (skip) {
                            Single.just<List<CatalogItem>>(newspapers)
                        } else {
                            this@LatestIssuesRepository.service.value.getNewspapers(newspaperFilter)
                        }
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ artifacts ->
                        val state: Resource<List<CatalogItem>> = if (artifacts === newspapers) {
                            // Nothing fetched: the section returns to its pre-load state.
                            singleValue
                        } else {
                            // The fetched newspapers are stored as they are, with no date lookup.
                            Resource.SuccessState(artifacts, false)
                        }
                        section_issues[key] = state

                        loadCompletion.invoke(state)

                    }) { _ ->

                        val state = singleValue.error("", true)
                        // Built from the pre-load state and stored even when that state held data.
                        section_issues[key] = state

                        loadCompletion.invoke(state)
                    }
            disposables.add(disposable)

            // Results arrive later on the main thread, so this reads the loading state just
            // stored.
            musicValue = section_issues[key]
        }
        return musicValue
    }

    /**
     * Forgets what is held for a cid (alone or in a group of cids), so the next getIssues loads it
     * again; a load already running is not stopped.
     */
    fun invalidate(cid: String) {
        // Matches whole cids: "b" hits the keys "b" and "a,b" but not "ab".
        val keys = issue_subjects.keys.filter { key -> splitCids(key).contains(cid) }
        for (key in keys) {
            // Removing the subject does not complete it. Existing observers keep the old subject,
            // and a running load still publishes to it and can write last_issue_dates for the key
            // again.
            issue_subjects.remove(key)
            reload_requested.remove(key)
            last_issue_dates.remove(key)
        }
    }

    /**
     * Returns the cached subject for the key, or creates one with an idle default and stores it,
     * so later calls share the same instance.
     */
    fun getIssueSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<CatalogItem>>> {
        return issue_subjects[key] ?:
                BehaviorSubject.createDefault<Resource<List<CatalogItem>>>(Resource.IdleState()).also { issue_subjects[key] = it }
    }


}

/*
 * Drives an issue screen for one catalog publication by keeping a mutable CatalogState and copying
 * the parts the screen needs into the immutable IssueViewState through
 * setState(viewState.value.copy(...)), while one-off actions such as downloads, purchases and
 * closing go out through emit as IssuePresenterEffect. Screen input arrives in handleEvent or
 * dispatch, changes state in place and then calls the update helpers; refreshUi runs most of them
 * in a fixed order. Repository and catalog work runs on RxJava io or computation threads, and its
 * handles are kept in fields or composite sets that onCleared disposes. The read and download
 * button is worked out in updateDownloadButtonState from the library catalog, the in-flight
 * download keys, canRead, isSubscriptionAvailable and iapState, so it is called again whenever one
 * of these changes.
 */
package com.evsanor.pressreader.android.ui

import mvi.MviViewModel
import billing.BillingService
import android.text.TextUtils
import app.db.CatalogRepository
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import usecases.GetCoBrandingUseCases
import app.library3.MyLibraryCatalog
import app.analytics.AnalyticsTracker
import events.EventBus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.api.MyNewspapersRepository
import app.api.fetchMastheadInfo
import app.di2.AppComponent2
import app.reader.toolbar.NewspaperChangedEvent
import rxutils.plusAssign
import rxutils.subscribeSafely
import sg.IapState
import app.subscriptions.IxnoTorHelper
import app.mirovik.MirovikController
import app.orders.IssueRepository
import app.orders.SubscriptionsRepository
import app.catalog.LatestIssuesRepository
import app.util.DateFormats
import timber.log.Timber
import app.access.IssueViewState
import app.access.ReadAccessType
import app.access.ServiceSelector
import app.catalog3.CatalogState
import java.util.LinkedList

/**
 * The view model's type arguments tie it to IssueViewState as rendered state, IssuePresenterEvent
 * as input and IssuePresenterEffect as one-shot output; serviceReachability supplies the available
 * service list for reloadServices and the offline flag for refreshUi.
 */
class IssuePresenter(
    val serviceReachability: AppState,
    val serviceManager: ServiceManager,
    val subscriptionsRepository: SubscriptionsRepository,
    val billingService: BillingService,
    val issueRepository: IssueRepository,
    val catalogRepository: CatalogRepository,
    val mirovikController: MirovikController,
    val analyticsTracker: AnalyticsTracker,
    val applicationConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val getDalraVanUseCases: GetCoBrandingUseCases
) : MviViewModel<IssueViewState, IssuePresenterEvent, IssuePresenterEffect>() {

    /**
     * Holds the current loadServiceIssues run, which is disposed before each new run so only the
     * latest one can set canRead.
     */
    var serviceIssuesDisposable: Disposable? = null
    /**
     * Holds the favorite update request; a new toggle disposes the previous one, so the earlier
     * request's success or failure callback does not run.
     */
    var myNewspapersDisposable: Disposable? = null
    /**
     * Disposed before every LoadMasthead so an image from an older load cannot overwrite the title
     * and masthead of a newer one.
     */
    var mastheadDisposable: Disposable? = null
    /**
     * The single EventBus listener for NewspaperChangedEvent; ToggleFavorite disposes it during
     * the update request and subscribeCatalogUpdates recreates it afterwards.
     */
    var newspaperEventsDisposable: Disposable? = null
    /**
     * Three states: null while loadServiceIssues is running, in which case
     * updateDownloadButtonState shows loading and leaves the button fields alone, then true or
     * false once the issue list has been checked.
     */
    var canRead: Boolean? = null
    /**
     * Set in the zip combiner of loadServiceIssues from whether any subscription was returned;
     * updateDownloadButtonState treats null as false.
     */
    var isSubscriptionAvailable: Boolean? = null
    /**
     * Read by updateDownloadButtonState and openPurchase; while it is null, billing counts as
     * unavailable, the trial is reported as unavailable with 0 days, and openPurchase reports the
     * issue as not purchasable.
     */
    var iapState: IapState? = null
    /**
     * Holds the running loadNewspapers query, which is disposed before each new query.
     */
    var newspapersDisposable: Disposable? = null

    /**
     * Resolved from AppComponent2 on first use, so the component must exist by the time any
     * library lookup runs.
     */
    val myLibraryCatalog: MyLibraryCatalog by lazy { AppComponent2.get().myLibraryCatalog }

    /**
     * Upper bound on the size of the LATEST_ISSUES group in buildSubItems; with Int.MAX_VALUE the
     * loop in practice stops only at the end of mTorteNex.
     */
    val maxLatestIssues = Int.MAX_VALUE

    /**
     * One-shot loads added with +=; after onCleared disposes it, any disposable added later is
     * disposed at once by CompositeDisposable.
     */
    val disposables = CompositeDisposable()

    /**
     * Cleared, not disposed, at the start of each prefetchSubscription so only the latest
     * supplement query delivers, while the container stays usable for the next one.
     */
    val prefetchDisposables = CompositeDisposable()

    val latestIssuesRepository: LatestIssuesRepository by lazy { LatestIssuesRepository() }

    val downloadingCids = HashSet<String>()

    /**
     * The model that every handler reads and changes in place on the main thread, except the
     * prefetchSubscription block, which writes mParentNewspaper and mSupplements on an io thread.
     */
    var state = CatalogState()

    var pendingCid = ""

    /** The newspaper list last given to the screen (UpdateAdapter). */
    var newspapers: List<CatalogItem> = emptyList()

    /** A subscription offer to show for a trial or restricted service; none is loaded yet. */
    var subscriptionOffer: Any? = null

    /** In the library but neither downloaded nor downloading: only in the cloud. */
    fun isInCloud(item: app.library3.MyLibraryItem): Boolean =
        !item.isReady && !item.isDownloading && !item.isDownloadPending

    /** The name of the selected issue: its edition, else the title. */
    fun issueNameOf(newspaper: CatalogItem): String? =
        newspaper.edition?.takeIf { it.isNotEmpty() } ?: newspaper.title

    /** The supplements of the selected issue are loaded (SetLoadingFlagAction). */
    var supplementsLoaded = false

    /**
     * Runs on the main thread when the supplement query from prefetchSubscription finishes: the
     * sub item groups are rebuilt and SubItemsUpdated emitted, then a deferred download request,
     * if any, is handled.
     */
    fun onSupplementsLoaded() {
        buildSubItems()
        emit(IssuePresenterEffect.SubItemsUpdated)
        val catalogState = state
        // The pending flag is cleared before the library check, so one deferred request emits
        // DownloadIssue at most once even if supplements load again.
        if (catalogState.mDownloadPending) {
            catalogState.mDownloadPending = false
            val selectedDate = catalogState.mSelection.selectedDate
            if (selectedDate != null && selectedDate.date != null) {
                val selection = state.mSelection
                // Any entry found here stops the download, including one marked deleted, which
                // updateDownloadButtonState treats as absent.
                if (myLibraryCatalog.findByCidAndDate(selection.cid, selection.selectedDate.date) == null) {
                    emit(IssuePresenterEffect.DownloadIssue(false))
                }
            }
        }
    }

    /**
     * Writes the library entry for the selected cid and date into view state, including null when
     * the issue is not in the library, which clears an earlier value; with no selected date or an
     * empty cid the previous value stays.
     */
    fun updateLibraryItem() {
        val selection = state.mSelection
        if (selection.selectedDate != null && !TextUtils.isEmpty(selection.cid)) {
            val current = state.mSelection
            val libraryItem = myLibraryCatalog.findByCidAndDate(current.cid, current.selectedDate.date)
            setState(viewState.value.copy(libraryItem = libraryItem))
        }
    }

    /**
     * Changes the shared selection in place; the issue list and canRead are reloaded only when a
     * service is chosen, otherwise canRead keeps its last value.
     */
    fun setSelectedDate(date: IssueDateInfo?) {
        val selection = state.mSelection
        selection.selectedDate = date
        if (selection.service != null) {
            loadServiceIssues()
        }
    }

    /**
     * Replaces any earlier listener so events are never handled twice. A match, by equality with
     * the selected newspaper, copies the favorite flag into both the model and view state; an
     * error is logged and ends the subscription.
     */
    fun subscribeCatalogUpdates() {
        newspaperEventsDisposable?.dispose()
        newspaperEventsDisposable = EventBus.listen(NewspaperChangedEvent::class.java)
            .subscribe({ event ->
                if (event.newspaper == state.mSelectedNewspaper) {
                    state.mSelectedNewspaper.isFavorite = event.newspaper.isFavorite
                    setState(viewState.value.copy(isFavorite = event.newspaper.isFavorite))
                }
            }, { error -> Timber.e(error) })
    }

    /**
     * Wraps each catalog item as a publication hub view; only grayscale varies between calls, and
     * the other three flags are passed as fixed values.
     */
    fun toHubItems(newspapers: List<CatalogItem>, grayscale: Boolean): List<HubItemView<HubItem.Newspaper>> {
        return newspapers.map { HubItemView.Publication(HubItem.Newspaper(it, grayscale, true, true, false)) }
    }

    /**
     * Works in two phases: a labelled run block picks the download state with early returns, then
     * the read button, labels, trial and subscription visibility are derived from it and from
     * canRead and iapState; at the end an active download or an unreadable, unpaid case overrides
     * the state that is shown.
     */
    fun updateDownloadButtonState() {
        val selection = state.mSelection
        // Checks in order: for a single issue without supplements, the library entry, then the
        // in-flight download keys; when supplements are wanted, whether every sub item is in the
        // library; and finally the library entry of the selected issue. For example, with
        // supplements wanted and one supplement lacking a latestIssueDate, the result is None even
        // if the main issue is Ready.
        var downloadProgress: NewspaperDownloadProgress.DownloadState = run progress@{
            if (selection.selectedDate != null && !selection.downloadSupplements) {
                val current = state.mSelection
                val libraryItem = myLibraryCatalog.findByCidAndDate(current.cid, current.selectedDate.date)
                // Deleted entries count as absent and fall through to the later checks.
                if (libraryItem != null && !libraryItem.isDeleted) {
                    return@progress when {
                        libraryItem.isReady -> NewspaperDownloadProgress.DownloadState.Ready
                        isInCloud(libraryItem) -> NewspaperDownloadProgress.DownloadState.Cloud
                        else -> NewspaperDownloadProgress.DownloadState.Downloading
                    }
                }
                // Keys in downloadingCids are the cid followed by the selected date formatted with
                // the issue date format (yyyyMMdd). A match is reported as Cloud even before the issue appears
                // in the library.
                if (state.mSelection.selectedDate.date != null &&
                    downloadingCids.contains(state.mSelection.cid + DateFormats.getIssueDateFormat().format(state.mSelection.selectedDate.date))) {
                    return@progress NewspaperDownloadProgress.DownloadState.Cloud
                }
            }
            // When downloadSupplements is false this step is skipped, and the last step repeats
            // the first lookup, which then yields None.
            val catalogState = state
            if (catalogState.mSelection.downloadSupplements) {
                // every sub item has to be in the library for the whole set to count as downloaded
                for (group in catalogState.mSubItems) {
                    for (newspaper in group.items) {
                        val latestIssueDate = newspaper.latestIssueDate
                            ?: return@progress NewspaperDownloadProgress.DownloadState.None
                        val item = myLibraryCatalog.findByCidAndDate(newspaper.cid, latestIssueDate)
                        if (item == null || item.isDeleted) {
                            return@progress NewspaperDownloadProgress.DownloadState.None
                        }
                    }
                }
            }
            // Reached only when every sub item is present or supplements are not wanted, so the
            // main issue decides the state.
            if (state.mSelection.selectedDate != null) {
                val current = state.mSelection
                val item = myLibraryCatalog.findByCidAndDate(current.cid, current.selectedDate.date)
                if (item != null && !item.isDeleted) {
                    when {
                        item.isReady -> NewspaperDownloadProgress.DownloadState.Ready
                        isInCloud(item) -> NewspaperDownloadProgress.DownloadState.Cloud
                        else -> NewspaperDownloadProgress.DownloadState.Downloading
                    }
                } else {
                    NewspaperDownloadProgress.DownloadState.None
                }
            } else {
                NewspaperDownloadProgress.DownloadState.None
            }
        }

        // Cloud counts as readable, so an issue held only in the cloud still gets the Read button
        // rather than purchase options.
        val isReadable = downloadProgress == NewspaperDownloadProgress.DownloadState.Ready ||
            downloadProgress == NewspaperDownloadProgress.DownloadState.Downloading ||
            downloadProgress == NewspaperDownloadProgress.DownloadState.Cloud
        val issueDetails = state.mSelection.issueDetails
        // Used only in the final override, where free issues keep the computed state instead of
        // forcing None.
        val hasFreeIssues = issueDetails != null && issueDetails.freeIssueCount > 0
        val iap = iapState
        val trialAvailable = iap?.isTrialAvailable ?: false
        val trialDays = iap?.trialDays ?: 0

        // A readable issue hides the subscription entry and ends loading, whatever canRead says.
        if (isReadable) {
            setState(
                viewState.value.copy(
                    readAction = ReadAccessType.Read,
                    readLabel = "menu_issue_read",
                    readButtonVisible = true,
                    subscriptionsVisible = false,
                    isLoading = false
                )
            )
        } else {
            // While canRead is null the screen only shows loading, and the read action, label and
            // subscription visibility keep their earlier values.
            setState(viewState.value.copy(isLoading = canRead == null))
            if (canRead != null) {
                // In subscription-only mode only isSubscriptionAvailable counts; otherwise an IAP
                // product whose sku equals the issue's productId also makes the issue
                // subscribable, for example productId P with a product of sku P gives true even
                // with no subscriptions loaded.
                var subscribable = isSubscriptionAvailable ?: false
                val subscriptionOnly = applicationConfiguration.payment.isSubscriptionOnly
                if (!subscriptionOnly) {
                    subscribable = if (subscribable) {
                        true
                    } else {
                        val currentIap = iapState
                        if (currentIap != null) {
                            val productId = issueDetails?.productId
                            currentIap.products.firstOrNull { it.sku == productId }?.sku != null
                        } else {
                            false
                        }
                    }
                }

                var readAction = ReadAccessType.Read
                val readLabel: String
                // Paid actions are offered only when billing is available and neither the
                // preferred nor the selected service is restricted; otherwise the action stays
                // Read with the read label. Premium mode 0 gives Subscribe, any other mode gives
                // PremiumRead, and an issue that cannot be subscribed to gives BuyIssue.
                if (iapState?.isBillingAvailable == true && !isRestrictedService()) {
                    if (subscribable) {
                        if (applicationConfiguration.premium.mode == 0) {
                            readAction = ReadAccessType.Subscribe
                            readLabel = "subscribe_to_read"
                        } else {
                            readAction = ReadAccessType.PremiumRead
                            readLabel = "menu_issue_open_with_premium"
                        }
                    } else {
                        readAction = ReadAccessType.BuyIssue
                        readLabel = "order_buy_this_issue"
                    }
                } else {
                    readLabel = "menu_issue_read"
                }

                // Trial fields are updated only for a paid title whose issue product is not
                // available; in every other case the earlier trial values stay in view state.
                val newspaper = state.mSelectedNewspaper
                if (newspaper != null && !newspaper.isFree && issueDetails != null &&
                    !issueDetails.isProductAvailable(issueDetails.productId)
                ) {
                    setState(viewState.value.copy(trialAvailable = trialAvailable, trialDays = trialDays))
                }
                setState(viewState.value.copy(readAction = readAction, readLabel = readLabel, readButtonVisible = true))

                // In subscription-only mode subscriptions show when subscribable. Otherwise they
                // show when subscribable and some product differs from the issue's own, or when a
                // product is a subscription and iapState lists more than one subscription; for
                // example, only the issue's product and a single subscription shows nothing.
                val productId = issueDetails?.productId
                val subscriptionsIap = iapState
                val hasMultipleSubscriptions = subscriptionsIap != null && subscriptionsIap.subscriptions().size > 1
                val showSubscriptions = if (subscriptionOnly) {
                    subscribable
                } else {
                    val products = iapState?.products
                    (subscribable && products != null && products.any { it.sku != productId }) ||
                        (products != null && products.any { it.isSubscription } && hasMultipleSubscriptions)
                }
                setState(
                    viewState.value.copy(
                        hasProduct = productId != null,
                        subscriptionsVisible = showSubscriptions && iapState?.isBillingAvailable == true
                    )
                )
            }
        }

        // Only canRead == false forces None here; null, meaning still loading, leaves the computed
        // state.
        if (state.mIsDownloading) {
            downloadProgress = NewspaperDownloadProgress.DownloadState.Downloading
        } else if (!isReadable && canRead == false && !isRestrictedService() && !hasFreeIssues) {
            downloadProgress = NewspaperDownloadProgress.DownloadState.None
        }
        setState(viewState.value.copy(downloadProgress = downloadProgress))
    }

    /**
     * Pushes the date, the issue list and the issue name only when a concrete date is selected,
     * but emits IssueSelected whenever a newspaper is selected; then purchase options and the
     * button are recomputed, and purchase options first.
     */
    fun notifyIssueChanged(resetScroll: Boolean) {
        val catalogState = state
        val newspaper = catalogState.mSelectedNewspaper
        val selectedDate = catalogState.mSelection.selectedDate
        if (selectedDate != null && selectedDate.date != null) {
            val current = state
            setState(
                viewState.value.copy(
                    issueDate = current.mSelection.selectedDate.date,
                    torteNex = current.mTorteNex,
                    issueName = newspaper?.let { issueNameOf(it) },
                    resetScroll = resetScroll
                )
            )
        }
        if (newspaper != null) {
            emit(IssuePresenterEffect.IssueSelected(newspaper, state.mSelection.selectedDate))
        }
        updateDownloadOptions()
        updateDownloadButtonState()
        val services = state.mAvailableServices
        // The selector appears only when more than one service is available and the reader has no
        // preferred service; otherwise the earlier selector value is left as it is.
        if (services != null && services.size > 1 && state.mPreferedService == null) {
            setState(viewState.value.copy(serviceSelector = ServiceSelector(services, state.mSelection.service)))
        }
    }

    /**
     * The effect is emitted before the offer is put into view state, and only for a trial or
     * restricted selected service with mirovikController active and its offer enabled.
     */
    fun showSubscriptionOffer() {
        val catalogState = state
        val offer = subscriptionOffer
        val service = catalogState.mSelection.service
        if (service != null && offer != null && (service.isTrial || service.isRestricted) &&
            mirovikController.isActive() && mirovikController.isOfferEnabled
        ) {
            emit(IssuePresenterEffect.ShowSubscriptionOffer)
            setState(viewState.value.copy(subscriptionOffer = offer))
        }
    }

    /**
     * Purchase options show only when mirovikController is inactive, the title is paid, issue
     * details exist, are not expired and allow purchase, and the free issue count is below the
     * trial limit; for example, a limit of 3 and a count of 3 hides them. The details, even null,
     * are written to view state on every call.
     */
    fun updateDownloadOptions() {
        var showPurchaseOptions: Boolean
        if (!mirovikController.isActive()) {
            val catalogState = state
            val newspaper = catalogState.mSelectedNewspaper
            if (newspaper != null && !newspaper.isFree) {
                val service = catalogState.mSelection.service
                showPurchaseOptions = true
                // Computed before the purchase checks but used only when in-app payment is off.
                val canInstallVersion = service != null && !service.isRestricted && service.isUpgradeAvailable()
                val issueDetails = state.mSelection.issueDetails
                if (issueDetails == null || issueDetails.isExpired() || !issueDetails.canPurchase ||
                    issueDetails.freeIssueCount >= applicationConfiguration.trial.freeIssuesLimit
                ) {
                    showPurchaseOptions = false
                }
                // With in-app payment off, a service that can be upgraded offers installing the
                // full version instead of purchase options.
                if (!applicationConfiguration.payment.isEnabled) {
                    if (canInstallVersion && showPurchaseOptions) {
                        setState(viewState.value.copy(readAction = ReadAccessType.InstallVersion))
                    }
                    showPurchaseOptions = false
                }
            } else {
                showPurchaseOptions = false
            }
        } else {
            showPurchaseOptions = false
        }
        val issueDetails = state.mSelection.issueDetails
        setState(viewState.value.copy(purchaseOptionsVisible = showPurchaseOptions, issueDetails = issueDetails))
    }

    /**
     * Sets view state twice: at once from the cached favorite flag, and later from the fetched
     * list of favorite cids, which also updates the model. The fetch runs only for a selected
     * newspaper on a playable service and is not cancelled when the selection changes.
     */
    fun updateRadioState() {
        var isFavorite = viewState.value.isFavorite
        if (state.mSelectedNewspaper != null && isPlayableService()) {
            disposables += MyNewspapersRepository().fetchMyNewspaperCids(state.mSelection.service, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cids ->
                    val contains = cids.contains(state.mSelectedNewspaper.cid)
                    // The state is read when the result arrives, so the cids are checked against
                    // the newspaper selected at that moment, not the one selected when the call
                    // was made.
                    val catalogState = state
                    val newspaper = catalogState.mSelectedNewspaper
                    newspaper.isFavorite = contains
                    val service = catalogState.mSelection.service
                    val radioSupported = service != null && !service.isRestricted && newspaper.isRadioSupported()
                    setState(
                        viewState.value.copy(
                            isFavorite = contains,
                            favoriteEnabled = isPlayableService(),
                            radioSupported = radioSupported
                        )
                    )
                }, { error -> Timber.e(error) })
            // The observeOn hop to the main thread posts the result, so this still reads the flag
            // from before the fetch.
            isFavorite = state.mSelectedNewspaper.isFavorite
        }

        val catalogState = state
        val service = catalogState.mSelection.service
        val newspaper = catalogState.mSelectedNewspaper
        // Radio needs a selected service that is not restricted; with no service selected it is
        // false.
        val radioSupported = service != null && !service.isRestricted && newspaper != null && newspaper.isRadioSupported()
        setState(
            viewState.value.copy(
                isFavorite = isFavorite,
                favoriteEnabled = isPlayableService(),
                radioSupported = radioSupported
            )
        )
    }

    /**
     * Does nothing without a selected service and date. On success the details are stored in the
     * selection and purchase options and the button are recomputed; on failure it only logs, and
     * earlier details stay.
     */
    fun loadIssueDetails() {
        val selection = state.mSelection
        val service = selection.service ?: return
        val date = selection.selectedDate?.date ?: return
        disposables += issueRepository.getIssueOrderInfo(selection.cid, date, service)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ issueDetails ->
                state.mSelection.issueDetails = issueDetails
                updateDownloadOptions()
                updateDownloadButtonState()
            }, { error ->
                Timber.e(error)
            })
    }

    /**
     * Only turns supplements on, for a main title that has supplements; it never sets
     * supplementsVisible to false, so an earlier true stays. It also overwrites
     * downloadOptionChecked with the supplements flag.
     */
    fun updateSupplementsVisibility() {
        val supplements = state.mSupplements
        val hasSupplements = supplements != null && !supplements.isEmpty()
        val newspaper = state.mSelectedNewspaper
        val isMainNewspaper = newspaper != null && !newspaper.isSupplement()
        if (hasSupplements && isMainNewspaper) {
            setState(
                viewState.value.copy(
                    downloadOptionChecked = state.mSelection.downloadSupplements,
                    supplementsVisible = true
                )
            )
        }
    }

    /**
     * Disposes both composites and every single-request handle, so callbacks of loads still
     * running no longer reach state.
     */
    override fun onCleared() {
        disposables.dispose()
        prefetchDisposables.dispose()
        mastheadDisposable?.dispose()
        myNewspapersDisposable?.dispose()
        newspapersDisposable?.dispose()
        serviceIssuesDisposable?.dispose()
        newspaperEventsDisposable?.dispose()
    }

    override fun handleEvent(event: IssuePresenterEvent) {
        when (event) {
            // An optimistic toggle: the model and view flip at once, then the change is stored.
            // The event listener is stopped during the request so an echo event cannot interfere,
            // and it is restarted after success or failure.
            IssuePresenterEvent.ToggleFavorite -> {
                myNewspapersDisposable?.dispose()
                newspaperEventsDisposable?.dispose()
                val newspaper = state.mSelectedNewspaper
                newspaper.isFavorite = !newspaper.isFavorite
                val isFavorite = newspaper.isFavorite
                setState(viewState.value.copy(isFavorite = isFavorite))
                myNewspapersDisposable = MyNewspapersRepository()
                    .updateMyNewspaperByCid(state.mSelection.service, newspaper.cid, newspaper.isFavorite)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ subscribeCatalogUpdates() }, { error ->
                        Timber.e(error)
                        // On failure the original value is restored, and the view changes back
                        // only if that newspaper, by equality, is still the selected one.
                        newspaper.isFavorite = !isFavorite
                        if (newspaper == state.mSelectedNewspaper) {
                            setState(viewState.value.copy(isFavorite = newspaper.isFavorite))
                        }
                        subscribeCatalogUpdates()
                    })
            }

            is IssuePresenterEvent.Close -> {
                emit(IssuePresenterEffect.CloseWithResult(event.code))
            }

            IssuePresenterEvent.PreviousIssue -> {
                val torteNex = state.mTorteNex
                if (torteNex != null && !torteNex.isEmpty()) {
                    val size = state.mTorteNex.size
                    for (i in 0 until size) {
                        if (state.mTorteNex[i] == state.mSelection.selectedDate) {
                            // Previous means the lower index in mTorteNex. The selected date is
                            // found by equality. If it is missing, or is already the first entry,
                            // nothing happens.
                            val index = i - 1
                            if (index >= 0) {
                                val issueDate = state.mTorteNex[index]
                                // The selected newspaper becomes a copy dated for the target issue
                                // before selectIssueDate, so the issue name and sub items follow
                                // it; with mTorteNex [A, B, C] and B selected, previous gives A.
                                state.mSelectedNewspaper = newspaperForIssue(issueDate)
                                selectIssueDate(issueDate, true)
                                return
                            }
                        }
                    }
                }
            }

            // Mirrors PreviousIssue with the higher index: with [A, B, C], B gives C, and C, the
            // last entry, does nothing.
            IssuePresenterEvent.NextIssue -> {
                val torteNex = state.mTorteNex
                if (torteNex != null && !torteNex.isEmpty()) {
                    val size = state.mTorteNex.size
                    for (i in 0 until size) {
                        if (state.mTorteNex[i] == state.mSelection.selectedDate) {
                            val index = i + 1
                            if (index < state.mTorteNex.size) {
                                val issueDate = state.mTorteNex[index]
                                state.mSelectedNewspaper = newspaperForIssue(issueDate)
                                selectIssueDate(issueDate, true)
                                return
                            }
                        }
                    }
                }
            }

            is IssuePresenterEvent.SelectIssueDate -> {
                selectIssueDate(event.date, event.resetScroll)
            }

            is IssuePresenterEvent.SetDownloadSupplements -> {
                // The flag is stored and the button recomputed at once; it is sent to
                // IxnoTorHelper only when auto download is on, and otherwise stays a local choice.
                val checked = event.checked
                state.mSelection.downloadSupplements = checked
                updateDownloadButtonState()
                if (state.mSelection.autoDownload) {
                    emit(IssuePresenterEffect.ShowProgress)
                    val selection = state.mSelection
                    val downloadSupplements = selection.downloadSupplements
                    IxnoTorHelper.update(
                        selection.cid,
                        !downloadSupplements,
                        true,
                        downloadSupplements,
                        selection.service
                    ) { success ->
                        if (!success) {
                            // A failed update restores the earlier flag; supplement visibility is
                            // refreshed in either case.
                            state.mSelection.downloadSupplements = !checked
                            updateDownloadButtonState()
                        }
                        updateSupplementsVisibility()
                    }
                }
            }

            is IssuePresenterEvent.SetAutoDownload -> {
                // Shows progress and sends the new auto download setting together with the current
                // supplements flag; the callback restores the old value on failure and then shows
                // whichever value is stored. downloadOptionChecked is also written from the
                // supplements flag in updateSupplementsVisibility, so the last writer decides what
                // is shown.
                val enabled = event.enabled
                emit(IssuePresenterEffect.ShowProgress)
                val catalogState = state
                catalogState.mSelection.autoDownload = enabled
                val newspaper = catalogState.mSelectedNewspaper
                if (newspaper != null) {
                    analyticsTracker.trackAutoDownload(newspaper, enabled)
                }
                val selection = state.mSelection
                val downloadSupplements = selection.downloadSupplements
                IxnoTorHelper.update(
                    selection.cid,
                    downloadSupplements,
                    selection.autoDownload,
                    downloadSupplements,
                    selection.service
                ) { success ->
                    if (!success) {
                        state.mSelection.autoDownload = !enabled
                    }
                    setState(viewState.value.copy(downloadOptionChecked = state.mSelection.autoDownload))
                }
            }

            is IssuePresenterEvent.DownloadStateChanged -> {
                // A null flag leaves mIsDownloading as it is but still recomputes the button.
                val isDownloading = event.isDownloading
                if (isDownloading != null) {
                    state.mIsDownloading = isDownloading
                }
                updateDownloadButtonState()
            }

            is IssuePresenterEvent.LoadMasthead -> {
                // Nothing happens without a selected newspaper; mini mode shows no image. isWhite
                // picks between the white and colour image ids. A failed load shows an empty image
                // but still sets the title, which is empty when the newspaper has none.
                val height = event.height
                val isMini = event.isMini
                val isWhite = event.isWhite
                mastheadDisposable?.dispose()
                val newspaper = state.mSelectedNewspaper
                if (newspaper != null) {
                    val title = newspaper.title ?: ""
                    if (!isMini) {
                        val masthead = newspaper.masthead
                        if (masthead != null) {
                            mastheadDisposable = MastheadInfo.ImageLoader.load(
                                if (isWhite) masthead.whiteImageId else masthead.colorImageId,
                                height
                            ).subscribe(
                                { image -> setState(viewState.value.copy(mastheadImage = image, title = title)) },
                                { setState(viewState.value.copy(mastheadImage = "", title = title)) }
                            )
                        } else {
                            // With no cached masthead, the info is fetched for the service
                            // manager's current service and stored on the newspaper, so the next
                            // load goes through the image loader instead.
                            val service = serviceManager.getCurrentService()
                            mastheadDisposable = fetchMastheadInfo(service, newspaper.cid)
                                .map { info ->
                                    newspaper.masthead = info
                                    MastheadInfo.imageUrl(if (isWhite) info.whiteImageId else info.colorImageId, height)
                                }
                                .subscribe(
                                    { image -> setState(viewState.value.copy(mastheadImage = image, title = title)) },
                                    { setState(viewState.value.copy(mastheadImage = "", title = title)) }
                                )
                        }
                    } else {
                        setState(viewState.value.copy(mastheadImage = "", title = title))
                    }
                }
            }

            is IssuePresenterEvent.SelectNewspaper -> {
                val newspaper = event.newspaper
                val catalogState = state
                catalogState.mSelectedNewspaper = newspaper
                // Reselecting the current publication moves to its latest issue. The matching
                // entry in mTorteNex is preferred because it carries the issue and layout
                // versions. Otherwise an entry is built from the date alone.
                if (newspaper.cid == catalogState.mSelection.cid) {
                    // same publication: jump to its latest issue
                    val latestIssueDate = state.mSelectedNewspaper.latestIssueDate
                    val issueDateInfo = state.mTorteNex?.firstOrNull { it.date == latestIssueDate }
                    if (issueDateInfo != null) {
                        selectIssueDate(issueDateInfo, true)
                    } else {
                        selectIssueDate(IssueDateInfo(newspaper.cid, latestIssueDate), true)
                    }
                } else {
                    // A different publication emits NewspaperChanged first, then switches the cid,
                    // resets the date from the item itself, drops the old issue list, refreshes
                    // the whole screen and starts the supplement query.
                    emit(IssuePresenterEffect.NewspaperChanged(newspaper))
                    val current = state
                    val selected = current.mSelectedNewspaper
                    current.mSelection.cid = selected.cid
                    setSelectedDate(IssueDateInfo(selected))
                    state.mTorteNex = null
                    refreshUi()
                    prefetchSubscription()
                }
                // Emitted after either branch, with the date that is selected by then.
                emit(IssuePresenterEffect.IssueSelected(newspaper, state.mSelection.selectedDate))
            }

            is IssuePresenterEvent.SelectService -> {
                // Services are compared by id, so picking the current one does nothing. Otherwise
                // the choice is saved per cid with apply, which writes in the background, and the
                // offer, supplements and issue list are reloaded for the new service.
                val service = event.service
                val selection = state.mSelection
                if (selection.service.id != service.id) {
                    selection.service = service
                    userSettings.preferences.edit()
                        .putLong("Order-PreferService-" + state.mSelection.cid, service.id)
                        .apply()
                    showSubscriptionOffer()
                    prefetchSubscription()
                    loadServiceIssues(null)
                }
            }

            IssuePresenterEvent.Prefetch -> {
                prefetchSubscription()
            }

            // Library entry and button are refreshed on return to the screen; issue details are
            // reloaded only when the last ones had a positive free issue count.
            IssuePresenterEvent.Resume -> {
                updateLibraryItem()
                updateDownloadButtonState()
                val issueDetails = state.mSelection.issueDetails
                if (issueDetails != null && issueDetails.freeIssueCount > 0) {
                    loadIssueDetails()
                }
            }

            // Services are reloaded when the set differs from the one held in state, or when a
            // preferred service is no longer offered; button, radio and library entry are
            // refreshed in every case, and reloadServices may close the screen.
            IssuePresenterEvent.ServicesUpdated -> {
                if (serviceManager.isSameServices(state.mServices)) {
                    if (state.mPreferedService != null) {
                        val services = serviceManager.getServices()
                        if (!services.contains(state.mPreferedService)) {
                            reloadServices()
                        }
                    }
                } else {
                    reloadServices()
                }
                updateDownloadButtonState()
                updateRadioState()
                updateLibraryItem()
            }

            is IssuePresenterEvent.UpdateAdapter -> {
                // Only stores the list; nothing else is refreshed.
                newspapers = event.value
            }

            IssuePresenterEvent.Reload -> {
                loadNewspapers()
            }

            is IssuePresenterEvent.OrderIssue -> {
                // With canRead true the purchase opens at once. Otherwise, with a service, fresh
                // order info is fetched first so openPurchase sees current details; a failed fetch
                // recomputes the button and opens nothing. Without a service the existing details
                // are used.
                val service = state.mSelection.service
                if (canRead != true) {
                    if (service != null) {
                        emit(IssuePresenterEffect.ShowProgress)
                        disposables += issueRepository.getIssueOrderInfo(
                            state.mSelection.cid,
                            state.mSelection.selectedDate.date,
                            service
                        ).subscribe(
                            { issueDetails ->
                                state.mSelection.issueDetails = issueDetails
                                openPurchase(event.source)
                            },
                            { error ->
                                Timber.e(error)
                                updateDownloadButtonState()
                            }
                        )
                    } else {
                        openPurchase(event.source)
                    }
                } else {
                    openPurchase(event.source)
                }
            }

            is IssuePresenterEvent.ConfirmOrder -> {
                // Stores the confirmed details and recomputes options and button; a failure only
                // recomputes the button.
                emit(IssuePresenterEffect.ShowProgress)
                disposables += issueRepository.confirmIssueOrder(
                    state.mSelection.cid,
                    state.mSelection.selectedDate.date,
                    state.mSelection.service
                ).subscribe(
                    { issueDetails ->
                        state.mSelection.issueDetails = issueDetails
                        updateDownloadOptions()
                        updateDownloadButtonState()
                    },
                    { error ->
                        Timber.e(error)
                        updateDownloadButtonState()
                    }
                )
            }

            else -> Unit
        }
    }

    /**
     * Runs the updates in a fixed order: library entry, header, sub items if built, offer,
     * checkbox, supplements, issue data with options and button, the button again, then radio. The
     * checkbox set from auto download can be overwritten by the supplements flag in
     * updateSupplementsVisibility.
     */
    fun refreshUi() {
        updateLibraryItem()
        val catalogState = state
        val newspaper = catalogState.mSelectedNewspaper
        if (newspaper != null) {
            val preferredService = catalogState.mPreferedService
            // The preferred service's restriction wins; without one, being offline counts as
            // restricted.
            val serviceRestricted = preferredService?.isRestricted ?: serviceReachability.isOffline()
            val isMagazine = CatalogItem.isMagazine(newspaper.type)
            setState(
                viewState.value.copy(
                    newspaper = newspaper,
                    serviceRestricted = serviceRestricted,
                    isMagazine = isMagazine
                )
            )
        }
        val subItems = state.mSubItems
        if (subItems != null) {
            setState(viewState.value.copy(subItems = subItems))
        }
        showSubscriptionOffer()
        setState(viewState.value.copy(downloadOptionChecked = state.mSelection.autoDownload))
        updateSupplementsVisibility()
        notifyIssueChanged(false)
        updateDownloadButtonState()
        updateRadioState()
    }

    /**
     * Rebuilds both groups from scratch and leaves out any group that ends up empty. The
     * supplements group dedupes by cid and excludes the selected title; for example, parent P with
     * supplements [S1, S2, S1] and S1 selected gives [P, S2].
     */
    fun buildSubItems() {
        state.mSubItems = ArrayList()
        val supplements = state.mSupplements
        if (supplements != null && !supplements.isEmpty()) {
            val group = CatalogState.Group(CatalogState.Group.Type.SUPPLEMENTS)
            val uniqueCids = HashSet<String>()
            val catalogState = state
            if (catalogState.mParentNewspaper.cid == catalogState.mSelectedNewspaper.cid) {
                group.titleResId = R.string.supplements
            } else {
                // the parent publication leads the group and is not repeated below
                group.items.add(state.mParentNewspaper)
                group.title = state.mParentNewspaper.title
                // A parent with a null cid is recorded as an empty string.
                uniqueCids.add(state.mParentNewspaper.cid ?: "")
            }
            for (newspaper in state.mSupplements) {
                if (newspaper.cid != state.mSelectedNewspaper.cid && !uniqueCids.contains(newspaper.cid)) {
                    group.items.add(newspaper)
                    uniqueCids.add(newspaper.cid)
                }
            }
            if (!group.items.isEmpty()) {
                state.mSubItems.add(group)
            }
        }

        // Every issue other than the selected date is added in list order as a dated copy; with
        // [A, B, C] and B selected the group is [A, C].
        val torteNex = state.mTorteNex
        if (torteNex != null && !torteNex.isEmpty() && state.mSelection.selectedDate != null) {
            val group = CatalogState.Group(CatalogState.Group.Type.LATEST_ISSUES)
            group.titleResId = R.string.other_issues
            var i = 0
            while (i < state.mTorteNex.size && group.items.size < maxLatestIssues) {
                val issueDate = state.mTorteNex[i]
                if (issueDate.date != state.mSelection.selectedDate.date) {
                    group.items.add(newspaperForIssue(issueDate))
                }
                i++
            }
            if (!group.items.isEmpty()) {
                state.mSubItems.add(group)
            }
        }

        val catalogState = state
        setState(viewState.value.copy(newspaper = catalogState.mSelectedNewspaper, subItems = catalogState.mSubItems))
    }

    /**
     * Works on the result of clone() so the selected item is not changed; only the date and issue
     * version are set on the copy.
     */
    fun newspaperForIssue(info: IssueDateInfo): CatalogItem {
        val newspaper = state.mSelectedNewspaper.clone() as CatalogItem
        newspaper.issueDate = info.date
        newspaper.issueVersion = info.issueVersion
        return newspaper
    }

    /**
     * The selected newspaper is captured at call time, but the service is read when the block runs
     * on an io thread. For a supplement, the parent is looked up by parentCid, falling back to the
     * supplement itself when it is not found; then the parent's supplements are queried and
     * onSupplementsLoaded runs on the main thread.
     */
    fun prefetchSubscription() {
        prefetchDisposables.clear()
        val selected = state.mSelectedNewspaper
        prefetchDisposables += Completable.fromAction {
            // The parent is the title itself, or for a supplement the title it belongs to; the
            // supplements are those of the parent.
            val parent = if (selected != null && selected.isSupplement() && selected.parentCid != null) {
                catalogRepository.findItem(state.mSelection.service, selected.parentCid) ?: selected
            } else {
                selected
            }
            state.mParentNewspaper = parent
            // With no selected newspaper there is no parent, and an empty supplement list is
            // stored.
            state.mSupplements = if (parent == null) {
                ArrayList()
            } else {
                val filter = NewspaperFilterFactory.createDefault()
                state.mSelection.service?.let { filter.services.add(it) }
                filter.supplementsOf = parent
                catalogRepository.query(filter)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSupplementsLoaded() }
    }

    /**
     * The selected service decides when one is set; otherwise the preferred service decides, and
     * with neither the service is playable. For example, a restricted preferred service with an
     * unrestricted selected one is playable.
     */
    fun isPlayableService(): Boolean {
        val catalogState = state
        val preferredService = catalogState.mPreferedService
        var playable = if (preferredService != null) !preferredService.isRestricted else true
        val selection = catalogState.mSelection
        if (selection != null) {
            val service = selection.service
            if (service != null) {
                playable = !service.isRestricted
            }
        }
        return playable
    }

    /**
     * True when either the preferred or the selected service is restricted, so with the same
     * services as in isPlayableService it returns true; the two checks are not opposites.
     */
    fun isRestrictedService(): Boolean {
        val catalogState = state
        val preferredService = catalogState.mPreferedService
        if (preferredService == null || !preferredService.isRestricted) {
            val service = catalogState.mSelection.service
            if (service == null || !service.isRestricted) {
                return false
            }
        }
        return true
    }

    /**
     * Clears the issue list, the selected newspaper and the available services before loading.
     * With a null or empty cid no query is made. Otherwise the catalog is filtered by cid and the
     * preferred service, the first item with that cid becomes selected, or null when none matches,
     * and refreshUi runs on the main thread.
     */
    fun loadNewspapers() {
        newspapersDisposable?.dispose()
        val catalogState = state
        catalogState.mTorteNex = null
        catalogState.mSelectedNewspaper = null
        catalogState.mAvailableServices = LinkedList()
        val cid = state.mSelection.cid
        newspapersDisposable = if (cid.isNullOrEmpty()) {
            Completable.complete().subscribeSafely()
        } else {
            val filter = NewspaperFilterFactory.createDefault()
            val preferredService = state.mPreferedService
            if (preferredService != null) {
                filter.services.add(preferredService)
            }
            filter.cid = state.mSelection.cid
            catalogRepository.getNewspapers(filter)
                .flatMap { newspapers ->
                    Single.just(newspapers).doOnSuccess { loaded ->
                        state.mSelectedNewspaper = loaded.firstOrNull { it.cid == filter.cid }
                    }
                }
                .subscribeOn(Schedulers.computation())
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshUi() }
        }
    }

    /**
     * Resets canRead to null and recomputes the button so loading shows, then zips the issue check
     * with the subscription load. On success canRead is whether the list is non-empty and the
     * callback runs; on error canRead is false and the callback is skipped. For example, a null
     * issue list with one subscription gives canRead false and isSubscriptionAvailable true.
     */
    fun loadServiceIssues(callback: Runnable? = null) {
        val selection = state.mSelection
        if (selection != null && selection.service != null) {
            serviceIssuesDisposable?.dispose()
            canRead = null
            updateDownloadButtonState()
            // The issue list is not fetched here. The current mTorteNex, or an empty list when
            // null, is copied back into state. Its emptiness becomes canRead.
            val issuesStream = Single.create<List<IssueDateInfo>> { emitter ->
                emitter.onSuccess(state.mTorteNex.orEmpty())
            }
                .map { torteNex ->
                    state.mTorteNex = ArrayList(torteNex)
                    torteNex
                }
                .map { torteNex -> torteNex.isNotEmpty() }
                .subscribeOn(AndroidSchedulers.mainThread())
            val subscriptionsStream = subscriptionsRepository.loadSubscriptions(state.mSelection.service, false)
            serviceIssuesDisposable = Single.zip(
                issuesStream,
                subscriptionsStream,
                BiFunction<Boolean, List<Any>, Boolean> { hasIssues, subscriptions ->
                    isSubscriptionAvailable = subscriptions.isNotEmpty()
                    hasIssues
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hasIssues ->
                        canRead = hasIssues
                        updateDownloadButtonState()
                        callback?.run()
                    },
                    { error ->
                        Timber.e(error)
                        canRead = false
                        updateDownloadButtonState()
                    }
                )
        }
    }

    /**
     * The source is tracked first. The issue is purchasable only with details whose product is
     * available and an iapState that is not pending; for example, available details with a null
     * iapState give false. OpenPurchase is emitted in every case.
     */
    fun openPurchase(source: String) {
        analyticsTracker.trackPurchaseOpened(source)
        val issueDetails = state.mSelection.issueDetails
        var purchasable = true
        if (issueDetails != null && issueDetails.isProductAvailable(issueDetails.productId)) {
            val iap = iapState
            if (!(iap != null && !iap.isPending)) {
                purchasable = false
            }
        } else {
            purchasable = false
        }
        emit(IssuePresenterEffect.OpenPurchase(purchasable))
    }

    /**
     * With no available services the screen closes with result 0 and nothing is reset. Otherwise
     * the preferred and selected services are cleared, progress is shown and the newspapers are
     * reloaded.
     */
    fun reloadServices() {
        state.mServices = ArrayList(serviceReachability.availableServices)
        if (state.mServices.isEmpty()) {
            emit(IssuePresenterEffect.CloseWithResult(0))
            return
        }
        val catalogState = state
        catalogState.mPreferedService = null
        catalogState.mSelection.service = null
        emit(IssuePresenterEffect.ShowProgress)
        loadNewspapers()
    }

    /**
     * The date is stored first, which may start the issue reload, then the library entry and issue
     * data are refreshed and the sub items rebuilt without the new date. The tracked index is
     * found by equality in mTorteNex and is -1 when the date is missing or the list is null.
     */
    fun selectIssueDate(date: IssueDateInfo, resetScroll: Boolean) {
        setSelectedDate(date)
        updateLibraryItem()
        notifyIssueChanged(resetScroll)
        buildSubItems()
        val torteNex = state.mTorteNex
        analyticsTracker.trackIssueSelected(torteNex?.indexOf(date) ?: -1)
    }

    override fun createInitialState(): IssueViewState {
        return IssueViewState()
    }

    /** The loads of the screen's newspapers and issues; they end with the presenter. */
    val mainDisposables: CompositeDisposable
        get() = disposables

    /** Where the screen's newspapers load from: the catalog. */
    val newspaperAdapter: CatalogRepository
        get() = catalogRepository

    /** What the screen's tasks tell the presenter. */
    fun dispatch(event: IssueEvent) {
        // Loading only sets isLoading; it is cleared again by updateDownloadButtonState.
        when (event) {
            is IssueEvent.SelectNewspaper -> handleEvent(IssuePresenterEvent.SelectNewspaper(event.newspaper))
            IssueEvent.Loading -> setState(viewState.value.copy(isLoading = true))
        }
    }

    /** The service the reader picked for the title; null lets the title's own service stand. */
    fun setPreferredService(service: Service?) {
        // Only stores the service; nothing reloads here, and the change takes effect at the next
        // loadNewspapers, refreshUi or service check.
        state.mPreferedService = service
    }
}

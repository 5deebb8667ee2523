package app.calendar

import android.text.format.DateFormat
import app.ixdarix.ItemSnapshot
import app.ixdarix.NewspaperOpenManager
import app.catalog.LatestIssuesRepository
import app.catalog.all.AllFilterCatalogItem
import app.di2.AppComponent2
import app.library.DownloadCache
import app.newspaper.actions.BaseActivity
import app.ui.ContextHolder
import app.ui.NetworkUtils
import app.ui.OrderHelper
import io.reactivex.disposables.Disposable
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import issueviews.IssueListener
import io.reactivex.disposables.CompositeDisposable
import android.view.View
import android.widget.TextView
import app.api.ImageUrls
import app.layout.IssueDateUpdater
import app.layout.OemOrderFragment
import app.subscriptions.IxnoTorHelper
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.view.CalendarView
import io.reactivex.Single
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale
import listeners.ListenClickListener
import navigation.ActivityRecord

class IssueDateViewModel(dateFormatWrapper: ContextHolder) : ViewModel() {
    /**
     * result and newspaper must be assigned before onAttach, download, dateLabel or
     * createPresenter; earlier access throws.
     */
    lateinit var result: OrderHelper.OrderState
    lateinit var newspaper: CatalogItem
    var disposable: Disposable? = null
    var layoutWidth: Int = 0
    var layoutHeight: Int = 0

    val dateFormatter: ContextHolder = dateFormatWrapper
    var title: String = ""

    val downloadQueue = DownloadCache()

    val loadingState = BehaviorSubject.create<Boolean>()

    /** Emits when the favorite selection changes. */
    val favoriteState = BehaviorSubject.create<Boolean>()

    /** Emits when the newspaper is busy. */
    val busyState = BehaviorSubject.create<Boolean>()

    var pendingState = BehaviorSubject.create<Boolean>()

    /** Emits when the newspaper action button is allowed to be pressed. */
    val buttonEnabled = BehaviorSubject.create<Boolean>()

    /** Emits my library group item. */
    val libraryItemState = BehaviorSubject.create<ItemSnapshot>()

    /** Event source for the download button. */
    val downloadProgress = BehaviorSubject.create<NewspaperDownloadProgress.DownloadState>()

    /** Event source for notification of catalog changes. */
    val refreshRequested = BehaviorSubject.create<Boolean>()

    /** Event source for error messages. */
    val statusMessage: PublishSubject<String> = PublishSubject.create()

    /** Event source for the issue date selection. */
    @JvmField
    val selectedDate: PublishSubject<IssueDateInfo> = PublishSubject.create()

    /** Collection of disposables, auto disposed. */
    val disposables = CompositeDisposable()

    @JvmField
    val timer = LatestIssuesRepository(0, 3)

    /** Base URL of the thumbnail server, known after loadImageUrls. */
    var thumbnailBaseUrl: String = ""

    val activityHolder = ActivityHolder()

    /** Download registration callback. */
    val callback: IssueListener = object : IssueListener {
        // Null until loadDownloadInfo has published a snapshot.
        override fun getMyLibraryGroupItem() = libraryItemState.value

        // Download state is recomputed before refresh listeners are notified.
        override fun onChanged() {
            updateDownloadState()
            signalRefresh()
        }
    }

    /**
     * Short weekday and medium date of newspaper.issueDate, joined by a comma, both in the current
     * locale.
     */
    val dateLabel: String
        get() {
            val dateFormat = SimpleDateFormat("EEE", Locale.getDefault())
            val mediumFormat = DateFormat.getMediumDateFormat(dateFormatter.context)
            val day = dateFormat.format(newspaper.issueDate ?: "")
            val date = mediumFormat.format(newspaper.issueDate ?: "")
            return "$day, $date"
        }

    override fun onCleared() {
        // Disposed at most once; nulling it makes a repeated onCleared skip this block.
        disposable?.run {
            dispose()
            disposable = null
        }

        timer.clear()
        disposables.dispose()
    }

    fun onAttach(baseActivity: BaseActivity) {
        activityHolder.setActivity(baseActivity)
        downloadQueue.setManager(object : NewspaperOpenManager(baseActivity) {
            override fun onConnected() {
                loadDownloadInfo()
                updateDownloadState()
            }
        })

        // Runs before loadDownloadInfo, so on first attach the state is computed against an empty
        // or stale libraryItemState.
        updateDownloadState()
        signalRefresh()
        loadDownloadInfo()
    }

    fun loadDownloadInfo() {
        val snapshot = ItemSnapshot(AppComponent2.get().myLibraryCatalog.findByCidAndDate(result.issueCode, result.issueDate?.date))
        libraryItemState.onNext(snapshot)
        // The listen button is offered for an issue that supports radio.
        loadingState.onNext(snapshot.item?.isRadioSupported() == true)
        // The callback is registered only when a manager exists; otherwise nothing is cached.
        downloadQueue.openManager?.cacheItemView(snapshot, callback)
    }

    fun download(index: Int, restart: Boolean) {
        // Without an attached manager the download request is dropped with no signal.
        val manager = downloadQueue.openManager ?: return
        manager.openNewspaper(
            newspaper,
            result.issueDate?.date,
            result.service,
            index,
            restart,
            result.isConfirmed,
            false
        )
        signalRefresh()
        updateDownloadState()
    }

    fun updateDownloadState() {
        // Reset to enabled on every call; only the Downloading branch below can disable it.
        buttonEnabled.onNext(true)
        val state: NewspaperDownloadProgress.DownloadState
        val item = AppComponent2.get().myLibraryCatalog.findByCidAndDate(result.issueCode, result.issueDate?.date)

        // No library item, or an offline one: Cloud if the issue is queued in downloadQueue, else
        // None.
        if (item == null || item.isOffline) {
            if (!downloadQueue.contains(result.issueCode, result.issueDate?.date)) {
                state = NewspaperDownloadProgress.DownloadState.None
            } else {
                state = NewspaperDownloadProgress.DownloadState.Cloud
            }
        } else if (item.isOpenable) {
            state = NewspaperDownloadProgress.DownloadState.Ready
        } else if (item.isDownloadPending) {
            state = NewspaperDownloadProgress.DownloadState.Cloud
        } else {
            state = NewspaperDownloadProgress.DownloadState.Downloading
        }

        if (state == NewspaperDownloadProgress.DownloadState.Downloading) {
            // Checks the published snapshot, not the item just fetched, which may be newer.
            val libraryItem = libraryItemState.value?.item
            // Disabled when no snapshot exists, or when the item is neither downloadable nor
            // pending and isConnectedWithoutWifi is false.
            if (libraryItem == null ||
                (!libraryItem.isDownloadable && !libraryItem.isDownloadPending && !NetworkUtils.isConnectedWithoutWifi())
            ) {
                buttonEnabled.onNext(false)
            }
        }

        downloadProgress.onNext(state)
    }

    fun updateFavoriteState() {
        favoriteState.onNext(result.isRequested)
    }

    fun createPresenter(subscription: CompositeDisposable): AllFilterCatalogItem {
        // The thumbnail is built from the thumbnail server's base URL, at the layout's size.
        return AllFilterCatalogItem(newspaper, subscription, thumbnailBaseUrl, layoutWidth, layoutHeight)
    }

    /**
     * Prepares the screen for one issue of a title: the catalog entry of the title (or a bare one
     * with that cid) dated as the issue, the order state for the current service and the space the thumbnail gets.
     */
    fun setup(cid: String, issueDate: Date, width: Int, height: Int) {
        layoutWidth = width
        layoutHeight = height
        val serviceManager = AppComponent2.get().serviceManager
        val service = serviceManager.getCurrentService()
        // The title's issue of that date (the catalog entry is the title's latest issue).
        newspaper = (serviceManager.getCatalogItem(service, cid)?.clone() as CatalogItem?) ?: CatalogItem().also { it.cid = cid }
        newspaper.issueDate = issueDate
        title = newspaper.title ?: ""
        result = OrderHelper.OrderState().also {
            it.issueCode = cid
            it.service = service
            it.issueDate = IssueDateInfo(cid, issueDate)
        }
        updateFavoriteState()
        // The calendar is offered while the order of an issue is still to be made.
        pendingState.onNext(true)
    }

    /** Loads the thumbnail server's base URL, which the thumbnail needs. */
    fun loadImageUrls(): Single<String> =
        ImageUrls.loadThumbnailUrls(result.service)
            .doOnSuccess { thumbnailBaseUrl = it }

    /** Binds the thumbnail and the issue date once the image URLs are known. */
    fun onImageUrlsLoaded(fragment: OemOrderFragment, rootView: View) {
        rootView.findViewById<OrderThumbnailView>(R.id.thumbnailView)?.bind(createPresenter(disposables))
        rootView.findViewById<TextView>(R.id.issue_date)?.text = dateLabel
    }

    /** Opens the radio of the issue, as My Library's listen button does. */
    fun onListenClick(fragment: OemOrderFragment) {
        val item = libraryItemState.value?.item ?: return
        ListenClickListener(fragment.activity as ActivityRecord, item, item.serviceName).onClick(null)
    }

    /**
     * Turns the auto delivery of the title on or off. The switch shows the new state at once; on
     * failure it is set back and the message is shown.
     */
    fun onSubscribeChanged(checked: Boolean) {
        setBusy(true)
        result.isRequested = checked
        IxnoTorHelper.update(newspaper.cid, false, checked, false, result.service, statusMessage::onNext) { success ->
            setBusy(false)
            if (!success) {
                result.isRequested = !checked
                updateFavoriteState()
            }
        }
    }

    /** Shows the title's issue dates in the calendar; picking a date selects that issue. */
    fun bindCalendar(calendarView: CalendarView) {
        val service = result.service ?: return
        val key = Pair(service, newspaper.cid)
        calendarView.setListener(IssueDateSelectListener(this, key))
        val binder = CalendarBinder(calendarView, this)
        timer.getIssues(key, binder)?.let(binder)
    }

    /** Orders the selected issue and opens it in the reader once it can be read. */
    fun onOrderClick() {
        download(1, true)
    }

    /** A downloaded issue is opened; any other is downloaded. */
    fun onDownloadClick() {
        if (downloadProgress.value == NewspaperDownloadProgress.DownloadState.Ready) {
            download(1, true)
        } else {
            download(2, false)
        }
    }

    /** The screen shows the issue of the picked date: its calendar, thumbnail and date. */
    fun openIssue(fragment: OemOrderFragment, date: IssueDateInfo) {
        updateDownloadState()
        IssueDateUpdater(fragment, this).invoke(date)
    }

    /** The thumbnail of the selected issue. */
    fun getThumbnail(subscription: CompositeDisposable): AllFilterCatalogItem = createPresenter(subscription)

    /** The date line of the selected issue. */
    fun getIssueDateText(): String = dateLabel

    /** The activity of the screen while it is on screen; released on pause. */
    class ActivityHolder {
        private var current: BaseActivity? = null

        val activity: BaseActivity?
            get() = current

        fun setActivity(activity: BaseActivity?) {
            current = activity
        }
    }

    fun signalRefresh() {
        refreshRequested.onNext(true)
    }

    fun setBusy(busy: Boolean) {
        busyState.onNext(busy)
    }
}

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
import reactive.Disposable
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import lifecycle.ViewModel
import subjects.BehaviorSubject
import subjects.EventSubject
import issues.IssueListener
import disposables.CompositeDisposable
import helpers.DisposableHelper
import java.text.SimpleDateFormat
import java.util.Locale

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
    val downloadProgress = BehaviorSubject.create<NewspaperDownloadProgress.State>()

    /** Event source for notification of catalog changes. */
    val refreshRequested = BehaviorSubject.create<Boolean>()

    /** Event source for error messages. */
    val statusMessage = EventSubject<String>()

    /** Event source for the issue date selection. */
    val selectedDate = EventSubject<IssueDateInfo>()

    /** Collection of disposables, auto disposed. */
    val disposables = CompositeDisposable()

    val timer = LatestIssuesRepository(0, 3)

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
            DisposableHelper.dispose(this)
            disposable = null
        }

        timer.clear()
        disposables.dispose()
    }

    fun onAttach(baseActivity: BaseActivity) {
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
        val snapshot = ItemSnapshot(AppComponent2.getInstance().getLibrary().getItem(result.issueCode, result.issueDate.date))
        libraryItemState.onNext(snapshot)
        // The callback is registered only when a manager exists; otherwise nothing is cached.
        downloadQueue.openManager?.cacheItemView(snapshot, callback)
    }

    fun download(index: Int, restart: Boolean) {
        // Without an attached manager the download request is dropped with no signal.
        val manager = downloadQueue.openManager ?: return
        manager.openNewspaper(
            newspaper,
            result.issueDate.date,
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
        val state: NewspaperDownloadProgress.State
        val item = AppComponent2.getInstance().getLibrary().getItem(result.issueCode, result.issueDate.date)

        // No library item, or an offline one: Cloud if the issue is queued in downloadQueue, else
        // None.
        if (item == null || item.isOffline) {
            if (!downloadQueue.contains(result.issueCode, result.issueDate.date)) {
                state = NewspaperDownloadProgress.State.None
            } else {
                state = NewspaperDownloadProgress.State.Cloud
            }
        } else if (item.isOpenable) {
            state = NewspaperDownloadProgress.State.Ready
        } else if (item.isDownloadPending) {
            state = NewspaperDownloadProgress.State.Cloud
        } else {
            state = NewspaperDownloadProgress.State.Downloading
        }

        if (state == NewspaperDownloadProgress.State.Downloading) {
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
        return AllFilterCatalogItem(newspaper, subscription, title, layoutWidth, layoutHeight)
    }

    fun signalRefresh() {
        refreshRequested.onNext(true)
    }

    fun setBusy(busy: Boolean) {
        busyState.onNext(busy)
    }
}

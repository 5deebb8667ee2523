/*
 * Runs the page reader for one library issue as an activity. onCreate finds the issue from intent
 * extras or saved state, builds the toolbars, navigation panels and the article actions presenter,
 * and starts loading the article layout. A ViewSwitcher holds two render views; updatePageMode and
 * setupRenderView choose and wire the single-page or double-page one. That view's
 * RenderViewListener turns taps, links and page changes into updates of currentPage and of the
 * issue's orientation value, which the code uses as a 1-based page number. While its
 * FlowRouterFragment is active, toolbars and settings change, and subscriptions live in three
 * CompositeDisposable sets cleared at pause, at destroy, and for background prefetch.
 */
package com.evsanor.pressreader.android

import app.actions.ActionsConfig
import actions.ArticleActionsBuilder
import actions.ArticleActionsListener
import actions.ArticleActionsPresenter
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.actions.PublicationHolder
import app.api.MyNewspapersRepository
import app.article.model.Article
import app.article.model.ArticleRef
import app.article.model.IssuePage
import app.article.model.Link
import app.article.popup.ArticleActionAdapter
import app.article.popup.ArticleViewMode
import article.MediaLink
import app.article.model.MediaRegions
import app.article.model.PageNavigation
import app.article.model.SectionHolder
import article.VideoLink
import bundles.BundleBuilder
import events.EventBus
import calendar.IssueDateChecker
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.DownloadProgress
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationInDrawerPanel
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderCompact
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.view.VideoView
import com.evsanor.pressreader.android.view.VideoWebView
import com.evsanor.pressreader.android.view.WebViewerLayout
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.di2.AppComponent2
import display.DisplayUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import library.document.LibraryDocument
import drawer.DrawerHolder
import ep.odyssey.PdfDocument
import errors.ErrorReporter
import events.IssueEvent
import events.PlaybackEvents
import app.reader.toolbar.ToolbarButton
import images.ArticleImageLoader
import wh.BaseFragment
import insets.InsetsHelper
import app.util.IoUtils
import app.ui.MainHandler
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import keycodes.KeyCodeMapper
import app.library3.IssueDetails
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.library3.OfflineActionsSync
import app.ixdarix.IssueOpener
import app.ixdarix.ItemSnapshot
import app.ixdarix.NewspaperOpenHelper
import app.ixdarix.NewspaperOpenManager
import issueviews.IssueListener
import listeners.ReadingMapChangeListener
import app.logging.ErrorLogger
import menu.MenuAdapter
import menu.MenuItem
import navigation.ActivityRecord
import activity.ActivityProvider
import app.ui.NetworkState
import app.reading.ui.ArticlePageFragment
import app.reading.ui.RalraRoFragment
import playback.PlaybackEventConsumer
import popup.MenuPopup
import reader.ArticleActionsListenerImpl
import app.newspaper.actions.BaseActivity
import app.newspaper.actions.CancelDialogListener
import app.newspaper.actions.ConsumerDispatcher
import reader.DeferredArticleOpen
import reader.DownloadCallback
import reader.DownloadCompleteAction
import app.newspaper.actions.DeferredRunnable
import app.newspaper.actions.DrawerSlideTracker
import app.newspaper.actions.ErrorLoggingConsumer
import app.newspaper.actions.FavoriteButtonUpdater
import reader.FontSizeClickListener
import reader.FullScreenToggle
import app.newspaper.actions.HighlightFullScreenToggle
import app.newspaper.actions.HighlightTooltipController
import app.newspaper.actions.LayoutRefreshRunnable
import app.newspaper.actions.LicenseTask
import reader.LayoutLoadCallback
import app.newspaper.actions.LayoutLoadedConsumer
import app.newspaper.actions.OrientationWatcher
import app.newspaper.actions.PageEventHandler
import reader.ReadingDelayAction
import app.newspaper.actions.RichMediaVideoData
import reader.ServiceCheckTask
import app.newspaper.actions.SleepPostponeListener
import reader.SmartFlowToggle
import app.newspaper.actions.SmartZoomToggle
import app.newspaper.actions.ThrowableConsumer
import app.newspaper.actions.UiRunnable
import app.newspaper.actions.ViewActionRunnable
import readingmap.ReadingMapStorage
import readingmap.ReadingMapTracker
import readingmapmodel.ReadingMapEntry
import readingmapmodel.ReadingMapSource
import refresh.ConfigurationChangedEvent
import textview.ArticlePageFragmentHolder
import app.analytics.AnalyticsTracker
import app.view.PageType

open class NewspaperView : BaseActivity(), ActivityRecord {
    /**
     * Only updatePageMode reads this. In landscape, when the issue is not forced to single page,
     * true skips the per-cid preference and the tablet check and shows the double page.
     */
    @JvmField
    var pageModeLocked = false
    /**
     * onCreate copies the companion's pendingArticleId here and then clears it. onActivityResult
     * fills pendingArticleId just before recreate(), so the id outlives the recreated instance.
     */
    @JvmField
    var savedArticleId: String? = null
    lateinit var config: AppConfiguration
    /**
     * openArticle sets this to whether the render view was zoomed when an article was opened from
     * the page.
     */
    @JvmField
    var wasZoomedBeforeOpen = false
    /**
     * Created in onResume around downloadListener and released and cleared in onPause, so it
     * exists only while the activity is resumed.
     */
    @JvmField
    var downloadObserver: NewspaperOpenManager? = null
    /**
     * Set once in onCreate. Most methods dereference it with !!, so they may run only after
     * onCreate found an item; without one, onCreate finishes the activity and returns early.
     */
    @JvmField
    var issue: MyLibraryItem? = null
    @JvmField
    var actionsPopup: MenuPopup? = null
    @JvmField
    var progressView: View? = null
    /**
     * The active inner render view, chosen by setupRenderView. onDestroy releases it and sets it
     * to null, while most callers assume it is present.
     */
    @JvmField
    var renderView: BaseRenderView? = null
    lateinit var windowContainer: ViewGroup
    /**
     * False until the first setupRenderView. That call gives the PDF image loader to both switcher
     * children; later calls only reconfigure the current child.
     */
    @JvmField
    var renderViewsPrepared = false
    lateinit var contentContainer: ViewGroup
    @JvmField
    var catalogItem: CatalogItem? = null
    /**
     * Holds two NewspaperRenderView children. Which one is single-page and which is double-page is
     * judged by the type of its current inner view, not by child index.
     */
    @JvmField
    var renderViewSwitcher: ViewSwitcher? = null
    @JvmField
    var pdfController: ArticleImageLoader? = null
    lateinit var inputMethodManager: InputMethodManager
    @JvmField
    var pageSlider: PageSliderView? = null
    /**
     * Built in onStart and finished in onStop. onPause, onResume and saveReadingMap dereference it
     * with !!, so they rely on onStart having run.
     */
    @JvmField
    var readingMap: ReadingMapTracker? = null
    /**
     * The storage-state dialog, built once and reused.
     */
    @JvmField
    var dialog2: Dialog? = null
    /**
     * Subscribed in onResume to storage change events through pauseDisposables, so it hears events
     * only while the activity is resumed.
     */
    @JvmField
    val storageListener = StorageListener()
    @JvmField
    var compactPageSlider: PageSliderCompact? = null
    lateinit var toolbar: Toolbar
    /**
     * The PageType last loaded into the web viewer. updateWebViewerLayout reloads the viewer only
     * when the new side differs from this one or when the viewer was hidden.
     */
    @JvmField
    var loadedPageSide: PageType? = null
    /**
     * The render view's x position at the last navigation panel update. It is null until the first
     * update; after that, updateNavigationPanel moves the panel by the change from this value.
     */
    @JvmField
    var lastScrollX: Float? = null
    lateinit var downloadProgress: ProgressBar
    /**
     * Lets setupSmartFlow configure the router only once, unless it is called with force.
     */
    @JvmField
    var smartFlowShown = false
    /**
     * Set at the end of updatePageMode. Only after that does updateToolbars slide the tablet panel
     * back to its start on page 1.
     */
    @JvmField
    var hasLaidOut = false
    @JvmField
    var drawerNavPanel: NewspaperViewNavigationInDrawerPanel? = null
    @JvmField
    var navPanel: NewspaperViewNavigationPanel? = null
    @JvmField
    var pageToolbar: PageViewToolbar? = null
    lateinit var drawerLayout: DrawerLayout
    @JvmField
    var drawerContainer: FrameLayout? = null
    /**
     * Media links whose player views are attached to contentContainer. openMedia creates the set
     * lazily, findArticleIndex empties it outside a refresh, and onBackPressed and hasActiveMedia
     * walk it.
     */
    @JvmField
    var articlesByUuid: HashSet<MediaLink>? = null
    /**
     * Keeps one MediaLink per media region, so repeated taps on a region reuse the same link and
     * its prepared player view.
     */
    @JvmField
    val mediaLinks = HashMap<MediaRegions, MediaLink>()
    /**
     * True only while refreshAfterLayout runs updatePageMode. During that time findArticleIndex
     * stops players on the current page instead of detaching them, and it keeps the set.
     */
    @JvmField
    var inRefresh = false
    /**
     * A 1x1 view placed at the last article tap and added to windowContainer, so the actions popup
     * has an anchor at that point.
     */
    @JvmField
    var highlightAnchor: View? = null
    @JvmField
    var favouriteButton: ImageView? = null
    @JvmField
    var orientationListener: OrientationWatcher? = null
    /**
     * The display rotation read in onStart, before OrientationWatcher is enabled.
     */
    @JvmField
    var initialOrientation = 0
    @JvmField
    var flowRouter: FlowRouterFragment? = null
    /**
     * Taken from issue.hasPremiumContent() in onCreate, before the first setupRenderView. It
     * mirrors the render view, the navigation panel's scroll math, and the drawer side checked in
     * onBackPressed.
     */
    @JvmField
    var rightToLeft = false
    @JvmField
    var articlePopup: ArticleActionsPresenter? = null
    /**
     * When the issue turns ready, progressListener dismisses this dialog and shows the current
     * page again.
     */
    @JvmField
    var pendingDialog: Dialog? = null
    /**
     * Guards progressListener against re-entry while it handles one status change. It is cleared
     * again before the handler returns.
     */
    @JvmField
    var isSwitchingPage = false
    /**
     * The title shown in the toolbars. onCreate takes it from the issue title or from the
     * my_library_text extra, and TitleUpdater restores it after an article view closes.
     */
    @JvmField
    var displayTitle: String? = null
    @JvmField
    var displayRect: RectF? = null
    @JvmField
    var tooltip: HighlightTooltipController? = null
    @JvmField
    val logTag: String = javaClass.simpleName
    /**
     * These dependencies are read from AppComponent2 when the instance is constructed, before
     * onCreate runs. issueRepository reads the same component property as myLibraryCatalog.
     */
    @JvmField
    val appSettings: UserSettings = AppComponent2.get().userSettings
    @JvmField
    val linkOpener: ActivityProvider = AppComponent2.get().activityProvider
    @JvmField
    val pressReaderCore: ServiceManager = AppComponent2.get().serviceManager
    @JvmField
    val myLibraryCatalog: MyLibraryCatalog = AppComponent2.get().myLibraryCatalog
    @JvmField
    val analytics: AnalyticsTracker = AppComponent2.get().analytics
    @JvmField
    val issueRepository: MyLibraryCatalog = AppComponent2.get().myLibraryCatalog
    @JvmField
    val connectionSettings: AppState = AppComponent2.get().appState
    @JvmField
    val errorReporter: ErrorReporter = ErrorReporter.INSTANCE
    /**
     * The smart-flow setting at construction. If the setting differs when a request-1 result comes
     * back, onActivityResult recreates the activity so the reader is rebuilt for the new mode.
     */
    @JvmField
    val smartFlowAtCreate: Boolean = appSettings.isSmartFlowEnabled()
    /**
     * Main-thread handler for ReadingDelayAction. Each page change clears and re-posts the action
     * and onStop clears it, so it runs only after the reader stays on one page for the configured
     * read delay.
     */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Receives the new favourite flag from toggleFavorite and feeds debouncedPages.
     */
    @JvmField
    val pageSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * The favourite-flag stream after backpressure handling. onCreate throttles it and maps each
     * value through FavoriteUpdateFunction.
     */
    @JvmField
    val debouncedPages: Flowable<Boolean>

    init {
        // The strategy is fixed to LATEST. The subject is therefore converted with MISSING and
        // then passed through onBackpressureLatest, so a slow consumer receives only the newest
        // favourite value.
        val mode = BackpressureStrategy.LATEST
        var stream: Flowable<Boolean> = pageSubject.toFlowable(BackpressureStrategy.MISSING)
        when (mode) {
            BackpressureStrategy.DROP -> stream = stream.onBackpressureDrop()
            BackpressureStrategy.LATEST -> stream = stream.onBackpressureLatest()
            BackpressureStrategy.MISSING -> {
            }
            BackpressureStrategy.ERROR -> stream = stream.onBackpressureBuffer(0)
            else -> {
                val bufferSize = Flowable.bufferSize()
                ObjectHelper.verifyPositive(bufferSize, "capacity")
                stream = stream.onBackpressureBuffer(bufferSize)
            }
        }
        debouncedPages = stream
    }

    /**
     * bgDisposables holds background prefetch work and destroyDisposables holds subscriptions that
     * last until onDestroy. pauseDisposables holds the subscriptions made in onResume; it is
     * cleared in onPause and again at the start of onResume, so a resume never stacks a second
     * set.
     */
    @JvmField
    val bgDisposables = CompositeDisposable()
    @JvmField
    val destroyDisposables = CompositeDisposable()
    @JvmField
    val pauseDisposables = CompositeDisposable()
    /**
     * The shown page, 1-based. In double-page mode pages above 1 are rounded down to even numbers:
     * page 1 stands alone, and a jump to page 5 shows the spread that starts at 4.
     */
    @JvmField
    var currentPage = 1

    /**
     * Handed to NewspaperOpenManager in onResume. Its change callback refreshes the download
     * progress bar unless the activity is finishing.
     */
    @JvmField
    val downloadListener: IssueListener = object : IssueListener {
        private var groupItem: ItemSnapshot? = null

        override fun onChanged() {
            if (isFinishing) {
                return
            }
            updateProgress()
        }

        override fun getMyLibraryGroupItem(): ItemSnapshot? {
            // The snapshot is built on the first request. While issue is null it stays null and is
            // tried again on the next call.
            if (groupItem == null) {
                val item = issue
                if (item != null) {
                    groupItem = ItemSnapshot(item)
                }
            }
            return groupItem
        }
    }

    /**
     * Both navigation panels and calendarListener use this checker for date availability;
     * onDestroy disposes it.
     */
    @JvmField
    var issueDateChecker = IssueDateChecker()

    /**
     * Registered with DownloadProgress in onResume and removed in onPause.
     */
    @JvmField
    val progressListener: DownloadProgress.Listener = object : DownloadProgress.Listener {
        override fun onStatusChanged() {
            if (!isSwitchingPage && !isFinishing) {
                isSwitchingPage = true
                // If the issue is not ready, DownloadCompleteAction is posted to the UI thread. If
                // it is ready, an open pending dialog is dismissed and the page for currentPage is
                // set again, so newly available content is drawn.
                if (!issue!!.isReady) {
                    runOnUiThread(DownloadCompleteAction(this@NewspaperView, 0))
                } else {
                    val dialog = pendingDialog
                    if (dialog != null) {
                        dialog.dismiss()
                        renderView!!.setCurrentPage(issue!!.articleMap!!.getPage(currentPage))
                    }
                }
                isSwitchingPage = false
            }
        }
    }

    /**
     * Posted 3000 ms after the toolbars show on a tablet, and after some page changes. Every touch
     * and every toolbar update removes it again.
     */
    @JvmField
    val hideControlsRunnable = Runnable { hideNavigation() }

    /**
     * Controls hide only if auto-hide was not cancelled by a touch near the top or by opening an
     * article. The current page image must be loaded, or no PDF loader may exist, and
     * shouldHideControls must agree.
     */
    @JvmField
    var autoHideRunnable: Runnable = Runnable {
        if (isFinishing) {
            return@Runnable
        }
        if (canAutoHideToolbar) {
            val controller = pdfController
            if ((controller == null || controller.getPageAt(currentPage, false) != null) && shouldHideControls()) {
                hideNavigation()
            }
        }
    }

    /**
     * Cleared by touches within the top 64 dp and by openArticle; nothing in this class sets it
     * back to true.
     */
    @JvmField
    var canAutoHideToolbar = true
    @JvmField
    var canRequestFocus = true

    /**
     * Picking another day in the calendar opens that day's issue of the same catalog item and
     * finishes this screen. Picking the shown day only closes the drawer on phones.
     */
    @JvmField
    var calendarListener: CalendarView.Listener = object : CalendarView.Listener {
        override fun onDateSelected(date: Date) {
            val selected = Calendar.getInstance()
            selected.time = date
            val current = Calendar.getInstance()
            current.time = issue!!.getIssueDate()
            // Only year and day of year are compared, so a different time on the same day counts
            // as the shown issue. Without a catalogItem, another day also falls through to closing
            // the drawer.
            if (catalogItem != null
                && (selected.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                    || selected.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR))
            ) {
                val info = NewspaperInfo()
                info.cid = catalogItem!!.cid
                info.issueDate = date
                info.serviceName = issue!!.getServiceName()
                val options = IssueOpener.Options(info)
                // The issue picked in the calendar replaces this screen once it opens.
                options.isSaved = true
                NewspaperOpenHelper.openWithOptions(this@NewspaperView, options) { finish() }
                return
            }
            if (!DisplayUtils.isTablet()) {
                closeNavigation()
            }
        }

        // Uses the tablet panel when it was inflated, otherwise the drawer panel, and asks
        // issueDateChecker about that panel item's service and cid.
        override fun isCalendarAvailable(): Boolean {
            val panel: NewspaperViewNavigationPanel = navPanel ?: drawerNavPanel!!
            val checker = issueDateChecker
            val service = AppComponent2.get().serviceManager.getService(panel.item.getServiceName())
            return checker.isAvailable(Pair(service, panel.item.getCid()))
        }
    }

    /**
     * Builds the Main settings rows of the More menu. With the article router active, only the
     * smart-flow toggle is offered. Otherwise full screen is always listed, and smart zoom and
     * highlights are listed when the configuration enables them. The sleep-postpone row is added
     * unless sleep handling is disabled. Each row shows On or Off from UserSettings, and the
     * header is added only when at least one row exists.
     */
    fun addMainSettings(popup: MenuPopup?, list: MutableList<MenuItem>) {
        val settings = ArrayList<MenuItem>()
        val router: RouterFragment? = flowRouter
        if (router != null && router.isActive()) {
            val item = MenuItem(
                R.drawable.am_smartflow, getString(R.string.btn_text_smart), null, false,
                SmartFlowToggle(this, popup)
            )
            item.value = if (appSettings.isSmartFlowEnabled()) getString(R.string.on) else getString(R.string.off)
            settings.add(item)
        } else {
            if (AppComponent2.get().appConfiguration.pageView.smartZoomEnabled) {
                val item = MenuItem(
                    R.drawable.am_smartzoom, getString(R.string.smart_zoom), null, false,
                    SmartZoomToggle(this, popup)
                )
                item.value = if (appSettings.isSmartZoomEnabled()) getString(R.string.on) else getString(R.string.off)
                settings.add(item)
            }
            val item = MenuItem(
                R.drawable.am_fullscreen, getString(R.string.full_sreen_setting), null, false,
                FullScreenToggle(this, popup)
            )
            item.value = if (appSettings.fullScreen) getString(R.string.on) else getString(R.string.off)
            settings.add(item)
            if (AppComponent2.get().appConfiguration.pageView.highlightsEnabled) {
                val highlights = MenuItem(
                    R.drawable.am_highlight, getString(R.string.show_highlights_full_screen), null,
                    false, HighlightFullScreenToggle(this, popup)
                )
                highlights.value = if (appSettings.showHighlightFullScreen) getString(R.string.on) else getString(R.string.off)
                settings.add(highlights)
            }
        }
        if (!AppComponent2.get().appConfiguration.device.sleepDisabled) {
            val item = MenuItem(
                R.drawable.am_sleep, getString(R.string.postpone_sleep), null, false,
                SleepPostponeListener(this, popup)
            )
            // The shown value is the postpone option at the saved selection index; selection 2
            // shows the third entry of getPostponeItems().
            item.value = "" + AppComponent2.get().userSettings.getPostponeItems()[AppComponent2.get().userSettings.getPostponeSelection()]
            settings.add(item)
        }
        if (!settings.isEmpty()) {
            list.add(MenuItem(MenuItem.TYPE_HEADER, 0, getString(R.string.main_settings), null, null))
            list.addAll(settings)
        }
    }

    /**
     * Controls hide only in full-screen mode. They stay while the highlight tooltip is showing,
     * while the article router is active, or while the page slider is visible.
     */
    fun shouldHideControls(): Boolean {
        val tooltipController = tooltip
        if (tooltipController != null && tooltipController.popup.isShowing) {
            return false
        }
        if (!appSettings.fullScreen) {
            return false
        }
        val router: RouterFragment? = flowRouter
        if (router != null && router.isActive()) {
            return false
        }
        val slider = pageSlider
        return slider == null || slider.visibility != View.VISIBLE
    }

    /**
     * The flag is flipped locally and the icons are updated at once. The new value also goes to
     * pageSubject, whose throttled stream from onCreate passes it to FavoriteUpdateFunction.
     * Without a catalogItem nothing happens.
     */
    fun toggleFavorite() {
        val item = catalogItem
        if (item != null) {
            item.isFavorite = !item.isFavorite
            val favorite = item.isFavorite
            pageSubject.onNext(favorite)
            updateToolbars()
        }
    }

    /**
     * In landscape the checks run in this order: the per-cid forced single page setting, then
     * pageModeLocked, then the force_double_page_mode_cid preference, then the device type (phones
     * single, tablets double). For cid 42 the key read is force_double_page_mode_cid42. hasLaidOut
     * is set on every path except when finishing.
     */
    fun updatePageMode() {
        if (isFinishing) {
            return
        }
        // Portrait orientation always forces single-page mode and hides the double-page toggle.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSinglePage()
            pageToolbar!!.setDoublePageVisibility(false)
        } else {
            pageToolbar!!.setDoublePageVisibility(true)
            val item = issue
            if (item != null && appSettings.isSinglePageForced(item.getCid())) {
                showSinglePage()
            } else if (!pageModeLocked) {
                val current = issue
                if (current != null) {
                    val cid = current.getCid()
                    if (appSettings.preferences.getBoolean("force_double_page_mode_cid$cid", false)) {
                        showDoublePage()
                        hasLaidOut = true
                        return
                    }
                }
                if (!DisplayUtils.isTablet()) {
                    showSinglePage()
                } else {
                    showDoublePage()
                }
            } else {
                showDoublePage()
            }
        }
        hasLaidOut = true
    }

    fun dismissAndCloseNavigation(popup: MenuPopup?) {
        popup?.dismiss()
        if (!DisplayUtils.isTablet()) {
            closeNavigation()
        }
    }

    /**
     * loadArticles(force) delivers its result to LayoutLoadedConsumer on the main thread. A
     * failure is logged and ends the activity through showMissingFilesError. The subscription sits
     * in destroyDisposables, so it is dropped in onDestroy.
     */
    fun loadLayout(force: Boolean) {
        destroyDisposables.add(
            issue!!.loadArticles(force).observeOn(AndroidSchedulers.mainThread())
                .subscribe(LayoutLoadedConsumer(this, force), { error ->
                    ErrorLogger.log(error)
                    showMissingFilesError()
                })
        )
    }

    /**
     * Result code 1 is also what onActivityResult passes upward when a request-1 child returns 1.
     */
    fun showMissingFilesError() {
        Toast.makeText(this, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show()
        setResult(1)
        finish()
    }

    /**
     * The zoom state is read before the page is set and applied afterwards, so a zoomed reader
     * keeps its zoom; the page comes from the issue's orientation value. The highlight tooltip
     * then shows for 4 seconds.
     */
    fun restoreCurrentPage() {
        val state: BaseRenderView.ViewState? = if (renderView!!.hasZoom()) {
            renderView!!.getRenderViewState()
        } else {
            null
        }
        val view = renderView!!
        val item = issue!!
        view.setCurrentPage(item.articleMap!!.getPage(item.orientation), true)
        if (state != null) {
            renderView!!.restoreState(state)
        }
        tooltip?.show(4000L)
    }

    /**
     * Returns the inner view of the switcher's current NewspaperRenderView, or renderView when
     * there is no switcher. The result can differ from renderView until setupRenderView runs
     * again.
     */
    fun getCurrentRenderView(): BaseRenderView? {
        val animator: ViewAnimator? = renderViewSwitcher
        if (animator != null) {
            val currentView = animator.currentView as NewspaperRenderView?
            return currentView?.getCurrent()
        }
        return renderView
    }

    /**
     * The orientation value is 1-based while the page list is 0-based, so orientation 5 reads
     * index 4. Returns null when the issue, its layout or its page list is missing.
     */
    fun getCurrentArticlePage(): IssuePage? {
        val item = issue ?: return null
        val layout = item.articleMap
        if (layout != null && layout.getPages(false) != null) {
            return layout.getPages(false)!![issue!!.orientation - 1]
        }
        return null
    }

    /**
     * Does nothing outside full-screen mode. Focus moves to the render view so key events reach it
     * once the toolbar is hidden.
     */
    fun hideNavigation() {
        if (appSettings.fullScreen) {
            setToolbarVisible(false)
            val view: View? = renderView
            view?.requestFocus(View.FOCUS_DOWN)
        }
    }

    /**
     * A library document is keyed by its document id, and any other issue by its issue id. The
     * render view's reading segments are appended to the new current entry. If collecting them
     * throws, the error is logged and the entry is saved without them.
     */
    fun saveReadingMap() {
        val item = issue
        val entry = if (item is LibraryDocument) {
            ReadingMapEntry(item.document.id.toString(), issue is LibraryDocument)
        } else {
            ReadingMapEntry(item!!.getIssueId(), issue is LibraryDocument)
        }
        readingMap!!.setEntry(entry)
        val view = renderView
        if (view != null) {
            try {
                val current = readingMap!!.current as ReadingMapEntry
                val data = view.getRenderViewReadingMapData()
                Collections.addAll(current.segments, *data)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
        readingMap!!.save()
    }

    fun setupRenderView() {
        if (!renderViewsPrepared) {
            (renderViewSwitcher!!.getChildAt(0) as NewspaperRenderView).setPdfDocumentController(pdfController)
            (renderViewSwitcher!!.getChildAt(1) as NewspaperRenderView).setPdfDocumentController(pdfController)
        }
        // The switcher's current child decides the view. In portrait a double-page child is
        // swapped for the other one, so portrait shows the single page whenever a switcher exists.
        renderView = getCurrentRenderView()
        renderViewsPrepared = true
        val configuration = resources.configuration
        val animator: ViewAnimator? = renderViewSwitcher
        // When the current child is the double-page view in portrait, the switcher flips to
        // the other child before configuring.
        if (animator != null && renderView is DoublePageNewspaperView && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            animator.showNext()
            renderView = getCurrentRenderView()
        }
        // rightToLeft and pdfController must be set before this call, because they are copied into
        // the view here. Each call also installs a new RenderViewListener and reading-map
        // listener.
        val view = renderView!!
        view.setPdf(pdfController != null)
        view.init()
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.newspaper_view_background))
        view.setRightToLeftOrientation(rightToLeft)
        view.setController(pdfController)
        view.setReadingMapListener(ReadingMapChangeListener(this))
        view.setListener(RenderViewListener())
        // Outside full screen the pages are inset by the status bar and navigation bar heights, so
        // they do not sit under the system bars.
        if (!appSettings.fullScreen) {
            view.setPaddingTop(DisplayUtils.getStatusBarHeight(this), DisplayUtils.getNavigationBarHeight(this))
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Navigation counts as visible in these cases. When the router is inactive and no media plays
     * on the page: with a ReaderFragment in the router stack, on phones only; otherwise, while the
     * page slider is not visible. When the router is active or media is playing: on phones only.
     */
    fun isNavigationVisible(): Boolean {
        val router: RouterFragment? = flowRouter
        val hidden: Boolean
        if ((router == null || !router.isActive()) && !hasActiveMedia()) {
            var galleryShown = false
            for (fragment in flowRouter!!.fragmentList) {
                if (fragment is ReaderFragment) {
                    galleryShown = true
                    break
                }
            }
            hidden = if (!galleryShown) {
                pageSlider!!.visibility == View.VISIBLE
            } else {
                DisplayUtils.isTablet()
            }
        } else {
            hidden = DisplayUtils.isTablet()
        }
        return !hidden
    }

    /**
     * Logs the article map's description, or which part is null, at verbose level. Returns true
     * only when the map has articles; the smart-view, radio and text view buttons depend on this.
     */
    fun isSmartViewSupported(): Boolean {
        val item = issue
        val description: String = if (item != null) {
            val layout = item.articleMap
            layout?.toString() ?: "layout is null"
        } else {
            "mItem is null"
        }
        Log.v(logTag, "isPublicationSupportingSmartView : $description")
        val current = issue
        if (current != null) {
            val layout = current.articleMap
            if (layout != null && layout.hasArticles()) {
                return true
            }
        }
        return false
    }

    /**
     * True when a media link attached on the current page reports that it is playing. onResume and
     * isNavigationVisible check this.
     */
    fun hasActiveMedia(): Boolean {
        val media = articlesByUuid
        if (media != null && media.size > 0) {
            for (link in media) {
                if (link.pageNumber == currentPage && link.isPlaying()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Page sets are fetched only when the article map is already loaded. LayoutLoadCallback
     * receives them, and the subscription ends in onDestroy.
     */
    fun subscribeToLayout() {
        val layout = issue!!.articleMap
        if (layout != null) {
            destroyDisposables.add(layout.fetchPageSets(LayoutLoadCallback(this)))
        }
    }

    /**
     * Installs a TitleUpdater as the router's navigation listener and switches the router to
     * SmartFlow for this issue. It then gives the router's view model the PDF loader and the issue
     * as article source. Nothing happens without a router.
     */
    fun setupSmartFlow(force: Boolean) {
        if (!smartFlowShown || force) {
            val router = flowRouter
            if (router != null) {
                router.setNavigationListener(TitleUpdater())
                val mode = ArticleViewMode.SmartFlow
                // The router builds the flow of the issue's articles from the publication it is
                // given; the PDF controller supplies the page pictures.
                router.handleModeChange(mode, PublicationHolder(issue))
                router.viewModel.pdfDocumentController = pdfController
                router.viewModel.articleSource = issue
                smartFlowShown = true
                return
            }
        }
    }

    /**
     * The page argument only decides whether a jump is needed. If a page box on screen already
     * shows it, only the navigation panel is updated. Otherwise the reader jumps to the issue's
     * orientation value with the render view listener detached, so onPageChanged does not fire.
     * The finally block puts the listener back even when the article map is missing and the method
     * returns early.
     */
    fun scrollToCurrentPage(page: Int) {
        hideNavigation()
        val view = getCurrentRenderView()
        var found = false
        if (view != null) {
            for (box in view.getDisplayBox().getPageViews()) {
                if (box != null) {
                    val boxPage = box.pageInfo
                    if (boxPage != null && boxPage.pageNumber == page) {
                        found = true
                        break
                    }
                }
            }
        }
        if (!found) {
            val listener = renderView!!.getListener()
            renderView!!.setListener(null)
            try {
                val item = issue!!
                currentPage = item.orientation
                val pageNumber = currentPage
                val layout = item.articleMap ?: return
                renderView!!.setCurrentPage(layout.getPage(pageNumber))
                val router: RouterFragment? = flowRouter
                if (router != null) {
                    val topBaseFragment = router.getTopBaseFragment()
                    if (topBaseFragment is ArticlePageFragment) {
                        topBaseFragment.scrollToCurrentPage()
                    }
                }
                findArticleIndex()
                pageToolbar!!.updateTitle(!isSinglePageShown())
                saveReadingMap()
                prefetchVisibleArticles()
            } finally {
                renderView!!.setListener(listener)
            }
        }
        updateNavigationPanel()
    }

    /**
     * Updates the drawer lock, then moves the tablet navigation panel to follow the render view's
     * horizontal scroll. With the kym flag on, the web viewer layout is updated instead.
     */
    fun updateNavigationPanel() {
        updateDrawerLock()
        if (AppComponent2.get().appConfiguration.kym.enabled) {
            updateWebViewerLayout()
            return
        }
        if (navPanel != null) {
            if (!isNavigationVisible()) {
                return
            }
            val view = getCurrentRenderView() ?: return
            val zoomed = view.hasZoom()
            // The panel scrolls automatically unless the first spread is shown at full size
            val autoScroll = zoomed || view.isSinglePage() || currentPage != 1
            navPanel!!.setAutoScrollEnabled(autoScroll)
            var x = view.x
            val page = currentPage
            // On the first spread of an unzoomed double-page view, the view position maps straight
            // to a panel fraction. Left to right on page 2, x is the previous sibling's x minus
            // SIDE_PADDING, divided by the panel's maximum width. Right to left, the fraction is
            // measured from the view's right edge.
            if ((page == 1 || page == 2) && !view.isSinglePage() && !view.hasZoom()) {
                val doublePage = view as DoublePageNewspaperView
                val current = currentPage
                if (current == 2) {
                    if (rightToLeft) {
                        val siblingNextX = doublePage.getSiblingNextX()
                        x = doublePage.getSiblingNextWidth() + siblingNextX
                    } else {
                        x = doublePage.getSiblingPrevX()
                    }
                } else if (current == 1 && rightToLeft) {
                    x = doublePage.getDisplayBoxXRight()
                }
                if (rightToLeft) {
                    navPanel!!.setFraction((view.width - x) / navPanel!!.getMaxWidth())
                } else {
                    x -= BaseRenderView.SIDE_PADDING.toFloat()
                    val panel = navPanel!!
                    panel.setFraction(x / panel.getMaxWidth())
                }
                lastScrollX = x
                return
            }
            // The first update starts from SIDE_PADDING plus x, so the first delta is minus
            // SIDE_PADDING in reading direction.
            if (lastScrollX == null) {
                lastScrollX = BaseRenderView.SIDE_PADDING + x
            }
            // The panel moves by the change in x since the last update, flipped for right to left.
            // Left to right with lastScrollX 300: x 250 gives a delta of -50. x 350 gives +50,
            // which moves the panel by +50 without auto-scroll and by -50 with it, because
            // auto-scroll takes the negative absolute value.
            val direction = if (rightToLeft) -1f else 1f
            val delta = (x - lastScrollX!!) * direction
            val scroll = if (autoScroll) -Math.abs(delta) else delta
            navPanel!!.moveBy(scroll)
            lastScrollX = x
        }
    }

    /**
     * Every touch cancels the pending control hide. A touch within 64 dp of the top edge (128 px
     * at density 2.0) turns auto-hide off. The tablet panel is unlocked and marked as dragging
     * during the gesture, and on up or cancel it animates to rest.
     */
    final override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        MainHandler.get().removeCallbacks(hideControlsRunnable)
        if (event.y <= DisplayUtils.density * 64.0f) {
            canAutoHideToolbar = false
        }
        val panel = navPanel
        if (panel != null) {
            panel.locked = false
            panel.dragging = true
            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                panel.dragging = false
                panel.animateSlide()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Opens issue details with request code 3; onActivityResult handles its result 3. The article
     * id passed is the first article of the current page when that page has areas and is beyond
     * page 1. Otherwise, when a double page is shown and this is not the last page, it is the
     * first article of the next page. The date is formatted as yyyyMMdd in the US locale.
     */
    fun openIssueDetails() {
        val item = issue!!
        val bundle = linkOpener.createIssueBundle(
            item.getTitle(), item.getCid(), item.getIssueDateString("yyyyMMdd", java.util.Locale.US), item.getServiceName(), true
        )
        val layout = item.articleMap
        if (layout != null) {
            val articles = layout.getPage(item.orientation)!!.areas
            if (articles != null && articles.size > 0 && issue!!.orientation > 1) {
                bundle.putString("issue_article_id", articles[0].getDisplayId())
            } else {
                val current = issue!!
                if (current.orientation < current.pageCount && !isSinglePageShown()) {
                    val nextArticles = current.articleMap!!.getPage(current.orientation + 1)!!.areas
                    if (nextArticles != null && nextArticles.size > 0) {
                        bundle.putString("issue_article_id", nextArticles[0].getDisplayId())
                    }
                }
            }
        }
        analytics.trackIssueDetails(this, CatalogItem.fromIssue(issue))
        linkOpener.openIssueDetails(flowRouter, bundle, 3)
    }

    /**
     * Pushes RalraRoFragment with the library item id, taken from a clone of the issue.
     */
    fun showMyLibraryDetails() {
        val router = flowRouter!!
        val item = issue!!.clone() as MyLibraryItem
        val libraryId = item.itemId
        val fragment = RalraRoFragment()
        val args = Bundle()
        args.putLong("my_library_item_id", libraryId)
        fragment.arguments = args
        router.pushFragment(fragment)
    }

    /**
     * Detaches every attached media player from contentContainer and empties the set. During a
     * refresh, players on the current page are only stopped and the set is kept, so the layout
     * change does not lose them.
     */
    fun findArticleIndex() {
        val media = articlesByUuid
        if (media != null && media.size > 0) {
            for (link in media) {
                if (inRefresh && link.pageNumber == currentPage) {
                    link.stop()
                    continue
                }
                link.detach(contentContainer)
            }
            if (!inRefresh) {
                media.clear()
            }
        }
    }

    /**
     * Pending hides are removed first, so the controls stay up while the popup is open. Without an
     * anchor, the drawer panel's More view is used. The popup opens at the anchor's screen
     * position raised by half its height: an anchor at y 800 that is 60 px tall gives y 770. Any
     * failure is logged and reported, and the activity keeps running.
     */
    fun showActionDialog(anchor: View?, showIssue: Boolean, showCalendar: Boolean, showVote: Boolean) {
        try {
            MainHandler.get().removeCallbacks(hideControlsRunnable)
            MainHandler.get().removeCallbacks(autoHideRunnable)
            val target: View = anchor ?: drawerNavPanel!!.getMoreView()
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            articlePopup!!.setListener(object : ArticleActionsListener {
                override fun onIssueDetails() {
                    openIssueDetails()
                }

                // Each More tap dismisses the previous menu and builds a new one: a font size row
                // when the article router is active, then the main settings.
                override fun onMore() {
                    var moreView = anchor
                    try {
                        if (moreView == null) {
                            moreView = drawerNavPanel!!.getMoreView()
                        }
                        actionsPopup?.dismiss()
                        actionsPopup = MenuPopup.create(this@NewspaperView)
                        val list = ArrayList<MenuItem>()
                        val router: RouterFragment? = flowRouter
                        if (router != null && router.isActive()) {
                            list.add(
                                MenuItem(
                                    0, R.drawable.am_font, getString(R.string.btn_font_size), null,
                                    FontSizeClickListener(this@NewspaperView)
                                )
                            )
                        }
                        addMainSettings(actionsPopup, list)
                        actionsPopup!!.setAdapter(MenuAdapter(this@NewspaperView, list))
                        val popup = actionsPopup!!
                        popup.anchorView = moreView
                        popup.show()
                    } catch (e: Throwable) {
                        ErrorLogger.log(e)
                        errorReporter.report(
                            Throwable(
                                "NewspaperView.showActionDialog failed. " + e.message
                            )
                        )
                    }
                }
            })
            articlePopup!!.setAnchor(null)
            articlePopup!!.showIssueActions = false
            articlePopup!!.show(location[0], location[1] - target.height / 2, currentPage, showIssue, showCalendar, showVote)
        } catch (e: Throwable) {
            ErrorLogger.log(e)
            errorReporter.report(
                Throwable(
                    "NewspaperView.showActionDialog failed. " + e.message
                )
            )
        }
    }

    /**
     * Nothing happens until the article map is loaded. Without an article and with a router, a
     * tablet looks for a page with articles near the current one, and a phone pushes library
     * details and scrolls an article page fragment to the current page. With an article, the
     * toolbar is shown and the router opens it in text view. Auto-hide is then turned off and
     * analytics records the article or the issue.
     */
    fun openArticle(article: Article?) {
        val item = issue
        if (item != null && item.articleMap != null) {
            wasZoomedBeforeOpen = renderView!!.hasZoom()
            var element: StackTraceElement? = null
            try {
                if (flowRouter != null && article == null) {
                    if (DisplayUtils.isTablet()) {
                        val size = issue!!.articleMap!!.getPages(false)!!.size
                        if (!hasArticlesOnPage(currentPage)) {
                            if (size <= 0) {
                                return
                            }
                            val page = currentPage
                            var right = page + 1
                            var left = page - 1
                            // Look outwards from the current page for the nearest page with articles
                            while ((left > 0 || right < size) && (left <= 0 || !hasArticlesOnPage(left))
                                && (right >= size || !hasArticlesOnPage(right))
                            ) {
                                left--
                                right++
                            }
                        }
                    } else {
                        showMyLibraryDetails()
                        val topBaseFragment = flowRouter!!.getTopBaseFragment()
                        if (topBaseFragment is ArticlePageFragment) {
                            topBaseFragment.scrollToCurrentPage()
                        }
                    }
                } else {
                    setToolbarVisible(true)
                    val router = flowRouter!!
                    router.openArticle(router, article ?: return, null, ArticleViewMode.TextView)
                }
                canAutoHideToolbar = false
                if (article != null) {
                    analytics.trackArticleOpen(this, article)
                } else {
                    analytics.trackIssueOpen(this, issue)
                }
            } catch (e: Throwable) {
                // The error is reported twice: as thrown, and as a RuntimeException naming the
                // first stack frame's file and line, the issue and the article title, with "null"
                // standing in for each missing part.
                ErrorLogger.log(e)
                errorReporter.report(e)
                if (e.stackTrace.size > 0) {
                    element = e.stackTrace[0]
                }
                val location = if (element != null) element.fileName + ":" + element.lineNumber else "null"
                val title = if (article != null && article.getTitle() != null) article.getTitle() else "null"
                errorReporter.report(RuntimeException(e.toString() + " at " + location + " newspaper " + issue + " Article=" + title))
            }
        }
    }

    /**
     * While not finishing and with a presenter, this pauses reading-map tracking, points the
     * actions presenter at this article and page, and opens the article through the activity
     * provider.
     */
    fun showOriginalLanguageDialog(article: Article?) {
        if (!isFinishing) {
            readingMap!!.pause()
            if (articlePopup != null) {
                val page = issue!!.orientation
                if (!isFinishing) {
                    articlePopup?.setListener(ArticleActionsListenerImpl(this, article, page))
                }
                linkOpener.openArticle(this, article)
            }
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Video, YouTube and audio links get a player view in contentContainer, built once per link:
     * media kinds 1 and 2 use an embedded web view, all others a native VideoView sized to the
     * link. An image gallery with ids opens ReaderFragment in the router with the issue date, cid
     * and page. A web view link opens its URL after the rich media extender adds the cid and issue
     * date.
     */
    fun openMedia(media: MediaLink) {
        when (media.type) {
            MediaLink.Type.video, MediaLink.Type.youtube, MediaLink.Type.audio -> {
                val panel: View? = navPanel
                // The deferred action is posted 500 ms later, and only on the tablet panel;
                // without that panel it is not posted.
                panel?.postDelayed(DeferredRunnable(this, 0), 500L)
                hideNavigation()
                if (articlesByUuid == null) {
                    articlesByUuid = HashSet()
                }
                val video = media as VideoLink
                // The link records the current page so findArticleIndex and hasActiveMedia can
                // match it later.
                video.pageNumber = currentPage
                video.richMediaData = RichMediaVideoData(
                    issue!!.getIssue().getDateString(), issue!!.getCid(), currentPage.toString()
                )
                val group = contentContainer
                if (!video.prepared) {
                    if (video.mediaKind() != 1 && video.mediaKind() != 2) {
                        if (video.view == null) {
                            val videoView = VideoView(
                                this, video.embedded, video.type == MediaLink.Type.audio, video.autoplay,
                                video.richMediaData
                            )
                            video.view = videoView
                            val size = video.size
                            videoView.layoutParams = ViewGroup.MarginLayoutParams(size.width, size.height)
                        }
                    } else if (video.view == null) {
                        video.embedded = true
                        video.view = VideoWebView(this, group, video.embedUrl, video.embedded, video.autoplay, video.richMediaData)
                    }
                    video.view!!.applyOrientation(video.orientation)
                    // Index 1 puts the player just above the first child of contentContainer.
                    group.addView(video.view, 1)
                    video.prepared = true
                }
                articlesByUuid!!.add(media)
            }
            MediaLink.Type.imageGallery -> {
                val ids = media.imageIds
                // A gallery with a null or empty id list opens nothing.
                if (ids != null && !ids.isEmpty()) {
                    val panel: View? = navPanel
                    panel?.postDelayed(DeferredRunnable(this, 0), 500L)
                    val date = issue!!.getIssue().getDateString()
                    val slug = issue!!.getCid()
                    val page = currentPage.toString()
                    val fragment = ReaderFragment()
                    val args = BundleBuilder.of(
                        Pair(date, "NEWSPAPER_DATE"), Pair(slug, "NEWSPAPER_SLUG"),
                        Pair(page, "NEWSPAPER_PAGE")
                    )
                    args.putStringArrayList("resource_ids", ids)
                    fragment.arguments = args
                    flowRouter!!.openFragment(fragment)
                }
            }
            MediaLink.Type.webView -> linkOpener.open(
                this,
                AppComponent2.get().richMediaLinkExtender.extendRichMediaLink(media.href, issue!!.getCid(), issue!!.getIssueDate())
            )
            else -> {
            }
        }
    }

    /**
     * Tablets hide the fixed panel; phones close the drawer.
     */
    fun closeNavigation() {
        if (DisplayUtils.isTablet()) {
            navPanel?.hide()
        } else {
            drawerLayout.closeDrawers()
        }
    }

    /**
     * Only full-screen mode changes the system bars. When visible, content stays laid out behind
     * the bars. When hidden, immersive-sticky, full screen and hide-navigation are added, so a
     * swipe brings the bars back only for a moment. Outside dark mode the light status bar flag is
     * set too.
     */
    fun setSystemToolbarVisible(visible: Boolean) {
        println(">>> showSystemToolbar:  $visible")
        if (appSettings.fullScreen) {
            if (visible) {
                val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    (if (!DisplayUtils.isDarkMode(this)) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
                window.decorView.systemUiVisibility = flags
            } else {
                val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    (if (!DisplayUtils.isDarkMode(this)) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
                window.decorView.systemUiVisibility = flags
            }
        }
    }

    /**
     * Switches to the double-page child only if the current view is single-page, and keeps any
     * zoom state. The page is rounded down to the start of a spread: 5 becomes 4, 2 stays 2, and 1
     * stays 1.
     */
    fun showDoublePage() {
        if (!isFinishing && renderViewSwitcher != null) {
            pageToolbar!!.setDoublePage(true)
            var state: BaseRenderView.ViewState? = null
            val view = getCurrentRenderView()
            if (view != null) {
                if (view.hasZoom()) {
                    state = view.getRenderViewState()
                }
                if (view.isSinglePage()) {
                    renderView?.release()
                    renderViewSwitcher!!.showNext()
                }
            }
            setupRenderView()
            var page = currentPage
            if (page > 1) {
                page = page / 2 * 2
            }
            currentPage = page
            val layout = issue!!.articleMap
            if (layout != null) {
                renderView!!.setCurrentPage(layout.getPage(Math.max(page, 1)))
                if (state != null) {
                    renderView!!.restoreState(state)
                }
            }
        }
    }

    /**
     * Switches to the single-page child unless it is already shown. The page comes from the saved
     * zoom state, or else from currentPage (at least 1). currentPage is set to that page, and
     * restoreState applies the state either way.
     */
    fun showSinglePage() {
        if (isFinishing) {
            return
        }
        pageToolbar!!.setDoublePage(false)
        var state: BaseRenderView.ViewState? = null
        if (renderViewSwitcher != null) {
            val view = getCurrentRenderView()
            if (view != null && view.hasZoom()) {
                state = view.getRenderViewState()
            }
            if (view !is SinglePageNewspaperView) {
                renderView?.release()
                renderViewSwitcher!!.showNext()
            }
        } else {
            val view = renderView
            if (view != null && view.hasZoom()) {
                state = view.getRenderViewState()
            }
        }
        setupRenderView()
        val layout = issue!!.articleMap
        if (layout != null) {
            if (state == null || state.page == null) {
                // Without a zoom state, a fresh state holding only the page is made so the same
                // restore path runs.
                state = BaseRenderView.ViewState()
                state.page = layout.getPage(Math.max(currentPage, 1))
            }
            val page = state.page
            if (page != null) {
                currentPage = page.pageNumber
            }
            renderView!!.setCurrentPage(page)
            renderView!!.restoreState(state)
        }
    }

    /**
     * The result goes first to the top fragment, the router and the actions presenter. Request 1:
     * RESULT_CANCELED moves to the returned page_number, rounded to a spread in double mode, and
     * result 1 finishes with result 1. Request 3 with result 3 opens or highlights the returned
     * article. Request 511 is handled as noted below.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragment = topFragment()
        fragment?.onActivityResult(requestCode, resultCode, data)
        flowRouter?.onActivityResult(requestCode, resultCode, data)
        articlePopup?.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 1) {
            if (requestCode != 3) {
                // Request 511 finishes the activity only on RESULT_OK.
                if (requestCode == 511 && Activity.RESULT_OK == resultCode) {
                    finish()
                }
            } else if (resultCode == 3) {
                val layout = issue!!.articleMap
                if (layout != null) {
                    val article = layout.findArticle(data!!.getStringExtra("article_id"))
                    if (article != null) {
                        val router: RouterFragment? = flowRouter
                        if (router != null && router.isActive()) {
                            openArticle(article)
                        } else {
                            // With the router inactive, the article's cover page is shown and the
                            // article is highlighted on it.
                            renderView!!.setCurrentPage(article.cover)
                            renderView!!.setHighlight(article)
                        }
                    }
                }
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == 1) {
                setResult(resultCode)
                finish()
                return
            }
        } else {
            // A returned page_number of 7 in double mode becomes 6; without data the current page
            // is kept. If the page list is missing, the activity finishes.
            if (data != null) {
                var page = data.getIntExtra("page_number", currentPage)
                if (page > 1 && !isSinglePageShown()) {
                    page -= page % 2
                }
                if (page != currentPage) {
                    currentPage = page
                    issue!!.setOrientation(page)
                }
            }
            val page = getCurrentArticlePage()
            if (page == null) {
                finish()
                return
            }
            renderView!!.setCurrentPage(page)
            // A changed smart-flow setting recreates the activity. The returned article id is
            // parked in the companion so the new instance picks it up in onCreate. Otherwise a
            // returned article opens after 100 ms.
            if (smartFlowAtCreate != appSettings.isSmartFlowEnabled()) {
                if (data != null) {
                    pendingArticleId = data.getStringExtra("com.evsanor.pressreader.android.ArticleId")
                }
                recreate()
            } else if (data != null && data.hasExtra("com.evsanor.pressreader.android.ArticleId")) {
                openArticleDelayed(
                    issue!!.articleMap!!.findArticle(data.getStringExtra("com.evsanor.pressreader.android.ArticleId")),
                    true
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onBackPressed() {
        try {
            val stackSize = flowRouter!!.fragmentCount
            var allowBack = true
            // With exactly one fragment in the router, back goes only to the router; this branch
            // does not close the activity.
            if (stackSize == 1) {
                if (flowRouter!!.handleBack()) {
                    updateToolbars()
                }
            } else if (flowRouter!!.fragmentCount <= 1 || !flowRouter!!.handleBack()) {
                val layout = drawerLayout
                if (layout.isDrawerOpen(if (rightToLeft) Gravity.RIGHT else Gravity.LEFT)) {
                    drawerLayout.closeDrawers()
                } else {
                    val slider = pageSlider
                    if (slider != null && slider.visibility == View.VISIBLE) {
                        if (appSettings.fullScreen) {
                            hideNavigation()
                        }
                        pageSlider!!.setSliderVisible(false)
                    } else {
                        val router: RouterFragment? = flowRouter
                        if (router == null || !router.isActive()) {
                            val media = articlesByUuid
                            if (media != null && media.size > 0) {
                                val iterator = media.iterator()
                                while (iterator.hasNext()) {
                                    // Each link that handles back is removed from the set. If any
                                    // did, the activity stays open.
                                    if (iterator.next().handleBack(contentContainer)) {
                                        iterator.remove()
                                        allowBack = false
                                    }
                                }
                                if (allowBack) {
                                    try {
                                        super.onBackPressed()
                                    } catch (e: IllegalStateException) {
                                        ErrorLogger.log(e)
                                    }
                                }
                            } else {
                                try {
                                    super.onBackPressed()
                                } catch (e: IllegalStateException) {
                                    ErrorLogger.log(e)
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Toolbars and the panel are refreshed on every path, even after an exception, unless
            // the activity is finishing.
            if (!isFinishing) {
                updateToolbars()
                updateNavigationPanel()
            }
        }
    }

    /**
     * Fragments in the router get the new configuration. An article page holder on top is cleared
     * and its current article reopened, so it is rebuilt for the new size. refreshAfterLayout then
     * runs after the next layout pass.
     */
    final override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        for (fragment in flowRouter!!.fragmentList) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(configuration)
            }
        }
        val top = topFragment()
        if (top is ArticlePageFragmentHolder) {
            val router: RouterFragment? = flowRouter
            if (router != null) {
                router.clear()
                val state = top.state()
                val article = if (state.articles != null) state.getCurrentArticle() else null
                if (article != null) {
                    flowRouter!!.openArticle(null, article, top.info(), null)
                }
            }
        }
        // The listener removes itself on the first layout that has a render view, so
        // refreshAfterLayout runs once per configuration change, with the new sizes known.
        renderView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val view: View? = renderView
                if (view != null) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    refreshAfterLayout(this@NewspaperView)
                }
            }
        })
    }

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        config = AppComponent2.get().appConfiguration
        savedArticleId = pendingArticleId
        pendingArticleId = null
        val extras = intent.extras
        // The issue is looked up in this order: a saved current_issue_id when there are no extras
        // (written by onSaveInstanceState), then an issue_id extra, then an issue_folder extra
        // that builds IssueDetails with its mid and password. No match shows the missing-files
        // error and finishes.
        val item: MyLibraryItem?
        if (extras == null && bundle != null && bundle.getString("current_issue_id") != null) {
            item = issueRepository.findByIssueId(bundle.getString("current_issue_id"))
        } else if (extras != null && extras.containsKey("issue_id")) {
            item = issueRepository.findByIssueId(extras.getString("issue_id"))
        } else if (extras != null && extras.containsKey("issue_folder")) {
            val folderItem = IssueDetails(extras.getString("issue_folder"), extras.getLong("issue_mid"))
            folderItem.password = extras.getString("issue_password")
            item = folderItem
        } else {
            item = null
        }
        if (item == null) {
            showMissingFilesError()
            return
        }
        issue = item
        // The open count is raised on the repository's entry. onDestroy lowers it again and drops
        // the article map when it reaches zero.
        val libraryItem = issueRepository.findByIssueId(item.getIssueKey())
        if (libraryItem != null) {
            libraryItem.openCount++
        }
        // With the screen_lock preference on (the default is true), the issue's errorCode decides.
        // Null defers to the secureCids list, a nonzero value sets FLAG_SECURE, and zero clears
        // it. With the preference off the flag is cleared.
        if (AppComponent2.get().userSettings.globalPrefs.getBoolean("screen_lock", true)) {
            val current = issue!!
            val secureOverride = current.errorCode
            if (if (secureOverride == null) {
                    AppComponent2.get().appConfiguration.features.secureCids.contains(current.getCid())
                } else {
                    secureOverride != 0
                }
            ) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val logger = ErrorLogger.tag("NewspaperView")
        logger.log(
            StringBuilder("Issue=").append(issue!!.getIssueKey()).append(" Title=")
                .append(issue!!.getTitle()).toString()
        )
        applyTheme()
        setContentView(R.layout.newspaper_view)
        // The router is the fragment declared in the layout, so it exists only after
        // setContentView. Its lifecycle callback updates the panel whenever a ReaderFragment
        // resumes.
        flowRouter = supportFragmentManager.findFragmentById(R.id.dialog_fragment_container) as FlowRouterFragment
        flowRouter!!.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(manager: FragmentManager, fragment: Fragment) {
                if (fragment is ReaderFragment) {
                    updateNavigationPanel()
                }
            }
        })
        if (extras != null && extras.containsKey("key_codes_file_path")) {
            val file = File(extras.getString("key_codes_file_path"))
            if (file.exists() && file.length() > 0L) {
                var reader: BufferedReader? = null
                try {
                    val fileReader = BufferedReader(FileReader(file))
                    reader = fileReader
                    val mapping: SparseIntArray = KeyCodeMapper.MAPPING
                    // The shared mapping is cleared and refilled while holding its lock, so other
                    // code that locks it waits for the whole file. A failure part way leaves the
                    // entries read up to that line.
                    synchronized(mapping) {
                        mapping.clear()
                        while (true) {
                            val line = fileReader.readLine() ?: break
                            // Each line maps a key name to a device key code: NAME=CODE;
                            val parts = line.replace(";", "").trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                            if (parts.size == 2) {
                                val keyCode = KeyEvent.keyCodeFromString(parts[0].trim { it <= ' ' })
                                // keyCodeFromString returns KEYCODE_UNKNOWN for unknown names, so unrecognised
                                // key names are skipped. A non-numeric code throws and ends the
                                // whole read through the catch below.
                                if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                                    // Entries are keyed by the number from the file and hold the
                                    // platform key code. A line whose name resolves to key code K
                                    // with the value 300 maps 300 to K.
                                    KeyCodeMapper.MAPPING.put(Integer.parseInt(parts[1].trim { it <= ' ' }), keyCode)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    ErrorLogger.log(e)
                } finally {
                    IoUtils.closeQuietly(reader)
                }
            }
        }
        drawerLayout = findViewById(R.id.drawer_layout)
        toolbar = findViewById(R.id.toolbar)
        // LicenseTask runs on the IO scheduler. Its result reaches a logging consumer on the main
        // thread, and its errors are ignored.
        val startup = Single.fromCallable(LicenseTask(this, 0))
        val io = Schedulers.io()
        val startupSource = startup.subscribeOn(io).observeOn(AndroidSchedulers.mainThread())
        destroyDisposables.add(startupSource.subscribe(ErrorLoggingConsumer.LOG_INSTANCE, ErrorLoggingConsumer.IGNORE_INSTANCE))
        // Other components learn through the event bus that this issue has been opened.
        EventBus.post(IssueEvent(issue, IssueEvent.Type.IS_OPENED))
        displayTitle = issue!!.getTitle()
        if (extras != null && extras.containsKey("my_library_text")) {
            displayTitle = extras.getString("my_library_text")
            supportActionBar?.setDisplayShowTitleEnabled(true)
        }
        currentPage = issue!!.orientation
        val builder = ArticleActionsBuilder(this)
        val current = issue
        builder.item = current
        if (current != null) {
            builder.service = AppComponent2.get().serviceManager.getService(current.getServiceName())
        }
        // The presenter is built for this issue and its service, set to page-view mode, with text
        // viewing disabled.
        articlePopup = builder.build()
        articlePopup!!.pageViewMode = true
        articlePopup!!.getConfig().textViewingEnabled = false
        // ServiceCheckTask runs on IO. When it succeeds, the toolbar icons are refreshed on the
        // main thread; errors are logged.
        val serviceSource = Single.fromCallable(ServiceCheckTask(this, 0)).subscribeOn(io).observeOn(AndroidSchedulers.mainThread())
        destroyDisposables.add(serviceSource.subscribe({ updateToolbarIcons() }, ThrowableConsumer.LOG_ERRORS))
        pageToolbar = findViewById(R.id.pageViewToolbar)
        windowContainer = findViewById(R.id.newspaperview_window)
        contentContainer = findViewById(R.id.newspaperview_window_content)
        renderViewSwitcher = findViewById(R.id.newspaper_view_switcher)
        downloadProgress = findViewById(R.id.progressBarDownload)
        progressView = findViewById(R.id.progress_bar)
        pageSlider = findViewById(R.id.pageSlider)
        compactPageSlider = findViewById(R.id.pageSliderCompact)
        favouriteButton = findViewById(R.id.favourite)
        InsetsHelper.applyBottomInset(findViewById(R.id.rlSliderContainer))
        pageToolbar!!.setItem(issue)
        val actionBarToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(actionBarToolbar)
        // Kept for hiding the soft keyboard on each page change.
        inputMethodManager = getSystemService("input_method") as InputMethodManager
        drawerNavPanel = NewspaperViewNavigationInDrawerPanel(contentContainer.context, null)
        drawerNavPanel!!.setItem(issue)
        // Library documents get no navigation panels, favourites, calendar or tooltip; only the
        // home button is updated.
        if (issue !is LibraryDocument) {
            val stub = findViewById<ViewStub>(R.id.viewStubNavigationPanel)
            // The width comes from getNavigationPanelWidth and is 0 when the panel is disabled.
            stub.layoutParams.width = getNavigationPanelWidth()
            if (AppComponent2.get().appConfiguration.reader.navigationPanelEnabled) {
                if (DisplayUtils.isTablet()) {
                    // The fixed panel is inflated only on tablets, and it sits on the right when
                    // the issue has premium content.
                    navPanel = stub.inflate() as NewspaperViewNavigationPanel
                    (navPanel!!.layoutParams as CoordinatorLayout.LayoutParams).gravity =
                        if (DisplayUtils.isTablet() && issue!!.hasPremiumContent()) Gravity.RIGHT else Gravity.NO_GRAVITY
                }
                // With the navigation panel enabled, every device gets a drawer container. The
                // drawer panel goes inside it, on the side the DrawerHolder reports.
                val holder = DrawerHolder(drawerNavPanel, issue!!.hasPremiumContent())
                drawerContainer = FrameLayout(drawerLayout.context)
                drawerContainer!!.setBackgroundResource(R.color.colorSecondary)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.gravity = Gravity.LEFT
                drawerLayout.addView(drawerContainer, params)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                (drawerContainer!!.layoutParams as DrawerLayout.LayoutParams).gravity = if (holder.isRight) Gravity.RIGHT else Gravity.LEFT
                drawerContainer!!.addView(holder.view)
                drawerLayout.addDrawerListener(DrawerSlideTracker())
            } else if (DisplayUtils.isTablet()) {
                pageToolbar!!.updateHomeButton()
            }
            // The tooltip is made only for non-document issues; restoreCurrentPage and
            // refreshAfterLayout show it when present.
            tooltip = HighlightTooltipController(this, this, LayoutInflater.from(this).inflate(R.layout.tooltip_newspaper, null))
            // The catalog entry for the issue's cid arrives asynchronously, and
            // FavoriteButtonUpdater applies it on the main thread.
            val subscriptions = AppComponent2.get().catalogRepository.loadItem(issue!!.getCid()).observeOn(AndroidSchedulers.mainThread())
            destroyDisposables.add(subscriptions.subscribe(FavoriteButtonUpdater(this), ErrorLogger))
            // throttleFirst passes the first favourite change in each 500 ms window and drops the
            // rest. switchMap drops an earlier update still running when a new one arrives, and
            // then the toolbars refresh on the main thread.
            val pages = debouncedPages.throttleFirst(500L, TimeUnit.MILLISECONDS)
            val mapper = FavoriteUpdateFunction(this)
            destroyDisposables.add(
                pages.switchMap(mapper).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateToolbars() }, ErrorLogger)
            )
            // Configuration change events from the bus go to ConsumerDispatcher on the main thread
            // until onDestroy.
            destroyDisposables.add(
                EventBus.listen(ConfigurationChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ConsumerDispatcher(this, 0))
            )
            navPanel?.setItem(issue)
            drawerNavPanel!!.getCalendarView().setListener(calendarListener)
            navPanel?.getCalendarView()?.setListener(calendarListener)
            drawerNavPanel!!.setDateChecker(issueDateChecker)
            navPanel?.setDateChecker(issueDateChecker)
            val favourite = favouriteButton
            if (favourite != null) {
                // The favourite button shows only when favourites are enabled and the core has no
                // custom services.
                if (config.features.favoritesEnabled && (pressReaderCore.getCustomServices() as ArrayList<*>).isEmpty()) {
                    favourite.visibility = View.VISIBLE
                } else {
                    favourite.visibility = View.GONE
                }
            }
            drawerLayout = findViewById(R.id.drawer_layout)
        } else {
            pageToolbar!!.updateHomeButton()
        }
        setToolbarVisible(true)
        // The PDF image loader is made once, and only where PDF is supported. If its files are
        // unavailable, the user may redownload the issue or continue reading.
        if (pdfController == null && PdfDocument.isPDFSupported()) {
            val controller = ArticleImageLoader(issue, true)
            pdfController = controller
            if (!controller.isAvailable()) {
                val dialog = AlertDialog.Builder(this)
                dialog.setMessage(R.string.redownload_issue)
                dialog.setPositiveButton(R.string.redownload) { _, _ -> LayoutRefreshRunnable(this).run() }
                dialog.setNegativeButton(R.string.continue_reading, CancelDialogListener.INSTANCE)
                dialog.show()
            }
        }
        // Must come before setupRenderView, which copies this flag into the render view.
        rightToLeft = issue!!.hasPremiumContent()
        setupRenderView()
        // The first load does not force a reload; LayoutLoadedConsumer takes over when the
        // articles arrive.
        loadLayout(false)
        getCurrentRenderView()!!.requestFocus(View.FOCUS_DOWN)
        setTitle(displayTitle)
        updateToolbars()
        // The double-page toggle is hidden in portrait, matching updatePageMode.
        pageToolbar!!.setDoublePageVisibility(resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
        // The action bar is hidden, and the notification whose id is the hash code of the issue
        // key is cancelled.
        supportActionBar?.hide()
        (applicationContext.getSystemService("notification") as NotificationManager).cancel(issue!!.getIssueKey().hashCode())
    }

    /**
     * Disposables and posted hides are cleared first so no callback reaches released views. Then
     * the open count is lowered, the PDF loader, presenter and render view are released, and the
     * secure flag is cleared.
     */
    final override fun onDestroy() {
        NewspaperOpenHelper.dispose()
        issueDateChecker.dispose()
        bgDisposables.clear()
        destroyDisposables.clear()
        MainHandler.get().removeCallbacks(hideControlsRunnable)
        val tooltipController = tooltip
        if (tooltipController != null) {
            MainHandler.get().removeCallbacks(tooltipController.hideRunnable)
        }
        // The article map is dropped from the issue and from the repository entry once their open
        // count is zero or below. They can be different objects, for example when the issue came
        // from a folder.
        val item = issue
        if (item != null) {
            val stored = issueRepository.findByIssueId(item.getIssueKey())
            if (stored != null) {
                stored.openCount--
            }
            val current = issue!!
            if (current.openCount <= 0) {
                current.articleMap = null
            }
            val storedAgain = issueRepository.findByIssueId(current.getIssueKey())
            if (storedAgain != null && storedAgain.openCount <= 0) {
                storedAgain.articleMap = null
            }
        }
        val controller = pdfController
        if (controller != null) {
            controller.release()
            pdfController = null
        }
        val popup = articlePopup
        if (popup != null) {
            popup.release()
            articlePopup = null
        }
        val view = renderView
        if (view != null) {
            view.release()
            view.setOnTouchListener(null)
            view.setListener(null)
        }
        renderView = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    /**
     * Subscriptions from onResume and the slider page loads are cancelled. The download observer
     * and the progress listener are detached, and reading-map tracking pauses.
     */
    final override fun onPause() {
        pauseDisposables.clear()
        val observer = downloadObserver
        if (observer != null) {
            observer.release()
            downloadObserver = null
        }
        DownloadProgress.listeners.remove(progressListener)
        readingMap!!.pause()
        val slider = pageSlider
        if (slider != null) {
            slider.getPageSliderController().loadDisposables.clear()
        }
        val compactSlider: PageSliderView? = compactPageSlider
        if (compactSlider != null) {
            compactSlider.getPageSliderController().loadDisposables.clear()
        }
        super.onPause()
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = topFragment()
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A missing issue ends the activity. An issue that is neither ready nor pending starts its
     * download behind the Wi-Fi warning. The resume-only subscriptions are then made again:
     * toolbar buttons, storage changes and playback events.
     */
    final override fun onResume() {
        super.onResume()
        pauseDisposables.clear()
        val item = issue
        if (item == null) {
            showMissingFilesError()
            return
        }
        if (!item.isReady && !issue!!.isDownloadPending) {
            runWithWifiWarning(DownloadCallback(this), issue)
        }
        DownloadProgress.listeners.add(progressListener)
        readingMap!!.resume()
        pauseDisposables.add(
            EventBus.listen(ToolbarButton::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(PageEventHandler(this, 0))
        )
        pauseDisposables.add(
            EventBus.listen(MyLibraryCatalog.StorageChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(storageListener)
        )
        pauseDisposables.add(PlaybackEvents.stream().subscribe(PlaybackEventConsumer(this, 7)))
        updateProgress()
        if (issue != null) {
            // A new observer is made on each resume and released in onPause. An issue that is
            // downloadable and not highlighted starts its download with the retry count reset.
            val observer = NewspaperOpenManager(this)
            downloadObserver = observer
            observer.cacheItemView(downloadListener.getMyLibraryGroupItem(), downloadListener)
            if (!issue!!.isHighlighted && issue!!.isDownloadable) {
                issue!!.startDownload()
                issue!!.retryCount = 0
            }
        }
        // Both sliders reload their page thumbnails, since onPause cancelled their loads.
        val slider = pageSlider
        if (slider != null) {
            slider.refreshPages()
        }
        val compactSlider: PageSliderView? = compactPageSlider
        if (compactSlider != null) {
            compactSlider.refreshPages()
        }
        if (hasActiveMedia()) {
            hideNavigation()
        }
        // With the kym flag, the web viewer is placed again for the current page.
        if (AppComponent2.get().appConfiguration.kym.enabled) {
            updateWebViewerLayout()
        }
    }

    /**
     * This key is the one onCreate reads back when it has no intent extras.
     */
    final override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("current_issue_id", issue!!.getIssueKey())
    }

    /**
     * Reading time is tracked as Document for library documents and as Pages otherwise.
     */
    final override fun onStart() {
        super.onStart()
        readingMap = ReadingMapTracker(
            if (issue is LibraryDocument) ReadingMapSource("Document", 5) else ReadingMapSource("Pages", 0),
            ReadingMapStorage.get(this)
        )
        initialOrientation = (getSystemService("window") as WindowManager).defaultDisplay.orientation
        orientationListener = OrientationWatcher(this, this)
        orientationListener!!.enable()
    }

    /**
     * Reading-map tracking ends and the orientation watcher stops. Pending reading-delay actions
     * are dropped so none fire while the activity is stopped.
     */
    final override fun onStop() {
        super.onStop()
        readingMap?.finish()
        val listener: OrientationEventListener? = orientationListener
        if (listener != null) {
            listener.disable()
            orientationListener = null
        }
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The system bars follow the request only when a router exists and is inactive; otherwise they
     * stay shown. On a tablet, showing the toolbar schedules a hide after 3 seconds. The page
     * toolbar becomes invisible while the slider is visible, even when shown, and the compact
     * slider then updates its own visibility.
     */
    fun setToolbarVisible(visible: Boolean) {
        var show = visible
        val router: RouterFragment? = flowRouter
        if (router != null && !router.isActive()) {
            setSystemToolbarVisible(show)
        } else {
            setSystemToolbarVisible(true)
        }
        val bar: View = toolbar
        bar.visibility = if (show) View.VISIBLE else View.GONE
        if (!appSettings.showHighlightFullScreen) {
            val view: View? = renderView
            view?.postInvalidate()
        }
        MainHandler.get().removeCallbacks(hideControlsRunnable)
        if (DisplayUtils.isTablet() && show) {
            MainHandler.get().postDelayed(hideControlsRunnable, 3000L)
        }
        val slider = pageSlider
        if (slider != null && slider.visibility == View.VISIBLE) {
            show = false
        }
        val toolbarView: View? = pageToolbar
        toolbarView?.visibility = if (!show) View.INVISIBLE else View.VISIBLE
        val compactSlider: PageSliderView? = compactPageSlider
        compactSlider?.updateVisibility()
    }

    /**
     * True when the page has article areas; in that case it also pushes the library details
     * fragment.
     */
    fun hasArticlesOnPage(page: Int): Boolean {
        if (issue!!.articleMap!!.getPage(page) != null && issue!!.articleMap!!.getPage(page)!!.areas != null
            && issue!!.articleMap!!.getPage(page)!!.areas.size > 0
        ) {
            showMyLibraryDetails()
            return true
        }
        return false
    }

    /**
     * Favourite icon, panel actions, drawer lock and page toolbar are set from whether the router
     * is active. The top bar shows only while navigation is visible and the router is inactive. On
     * page 1 of a double page the tablet panel slides to its start. The progress bar's bottom
     * margin is 34 dp on a tablet with the slider visible, else -6 dp: at density 2.0 that is 68
     * px or -12 px.
     */
    fun updateToolbars() {
        val router: RouterFragment? = flowRouter
        val pageView = !(router != null && router.isActive())
        if (issue !is LibraryDocument) {
            val favourite = favouriteButton
            if (favourite != null) {
                val item = catalogItem
                if (item != null) {
                    favourite.setImageResource(if (item.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
                }
            }
            val smartView = isSmartViewSupported()
            updateNavigationActions(drawerNavPanel, pageView, smartView)
            updateNavigationActions(navPanel, pageView, smartView)
            updateDrawerLock()
            pageToolbar!!.setBottomVisibility(pageView)
        } else {
            pageToolbar!!.setBottomVisibility(false, true)
        }
        updateToolbarIcons()
        val bar = pageToolbar!!
        val currentRouter: RouterFragment? = flowRouter
        bar.setTopVisibility(if (currentRouter != null && currentRouter.isActive()) false else isNavigationVisible())
        // Hidden navigation also closes the drawer or the tablet panel, so neither stays open out
        // of sync.
        if (!isNavigationVisible()) {
            closeNavigation()
        }
        if (pageView && (!appSettings.fullScreen || !DisplayUtils.isTablet())) {
            pageToolbar!!.visibility = View.VISIBLE
        }
        if (isNavigationVisible() && hasLaidOut && !isSinglePageShown()) {
            val panel = navPanel
            if (panel != null && currentPage == 1) {
                panel.slideTo(true, 0)
            }
        }
        (downloadProgress.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            ((if (DisplayUtils.isTablet() && pageSlider!!.visibility == View.VISIBLE) 34 else -6) * DisplayUtils.density).toInt()
    }

    /**
     * Every action view is hidden first, then only the actions that apply are shown again. Font
     * size actions appear only outside page view.
     */
    fun updateNavigationActions(panel: NewspaperViewNavigationPanel?, pageView: Boolean, smartView: Boolean) {
        if (panel == null) {
            return
        }
        val actionViews = panel.actionViews
        for (view in actionViews) {
            view.visibility = View.GONE
        }
        panel.setActionVisibility(ToolbarButton.ToolbarItem.PageView, smartView)
        panel.setActionVisibility(ToolbarButton.ToolbarItem.TextView, smartView)
        panel.setActionVisibility(ToolbarButton.ToolbarItem.Radio, issue!!.isRadioSupported())
        panel.setActionVisibility(
            ToolbarButton.ToolbarItem.Favorites,
            catalogItem != null && config.features.favoritesEnabled
                    && (AppComponent2.get().serviceManager.getCustomServices() as ArrayList<*>).isEmpty()
        )
        val item = catalogItem
        panel.setIsFavorite(item != null && item.isFavorite)
        if (!pageView) {
            panel.setActionVisibility(ToolbarButton.ToolbarItem.FontIncrease, true)
            panel.setActionVisibility(ToolbarButton.ToolbarItem.FontDecrease, true)
        }
        panel.setActionVisibility(ToolbarButton.ToolbarItem.More, true)
        panel.setPageView(pageView)
    }

    /**
     * The title is copied to the page toolbar and to both navigation panels when they exist.
     */
    final override fun setTitle(sequence: CharSequence?) {
        super.setTitle(sequence)
        val toolbarView = pageToolbar
        if (toolbarView != null) {
            toolbarView.setTitle(sequence!!.toString())
        }
        val drawerPanel: NewspaperViewNavigationPanel? = drawerNavPanel
        if (drawerPanel != null) {
            drawerPanel.setTitle(sequence!!.toString())
        }
        val panel = navPanel
        if (panel != null) {
            panel.setTitle(sequence!!.toString())
        }
    }

    /**
     * Places the web viewer over the page it belongs to. While the layout or page count is not
     * ready, it retries every 250 ms. With 20 pages in double mode, page 1 gets PAGE_0 with the
     * view's scale and offset, pages 19 and above get PAGE_N1, page 2 gets PAGE_0 at the previous
     * sibling, page 18 gets PAGE_N1 at the middle of the next sibling, and other pages hide the
     * viewer.
     */
    fun updateWebViewerLayout() {
        val view = getCurrentRenderView()
        val layout = issue!!.articleMap
        if (layout == null) {
            MainHandler.get().postDelayed(ViewActionRunnable(this, 0), 250L)
            return
        }
        val size = layout.getPages(false)!!.size
        val state = view!!.getRenderViewState()
        val webViewer = (view.parent as NewspaperRenderView).findViewById<WebViewerLayout>(R.id.webview) ?: return
        webViewer.pivotX = 0.0f
        webViewer.pivotY = 0.0f
        var page = PageType.NONE
        val width: Int
        if (view is DoublePageNewspaperView) {
            val offset = view.getDisplayBox().getPageCount()
            if (offset == 0) {
                MainHandler.get().postDelayed(ViewActionRunnable(this, 0), 250L)
                return
            }
            width = view.getDisplayBox().locatePage(1.0f)
            val current = currentPage
            if (current <= 1) {
                webViewer.scaleX = state.scale
                webViewer.scaleY = state.scale
                webViewer.translationX = view.x
                webViewer.translationY = view.paddingTop + state.offsetY
                page = PageType.PAGE_0
            } else if (current >= size - 1) {
                webViewer.scaleX = state.scale
                webViewer.scaleY = state.scale
                webViewer.translationX = view.x + offset
                webViewer.translationY = view.paddingTop + state.offsetY
                page = PageType.PAGE_N1
            } else if (current == 2) {
                webViewer.translationX = view.getSiblingPrevX()
                page = PageType.PAGE_0
            } else {
                if (current != size - 2) {
                    webViewer.visibility = View.GONE
                    return
                }
                val siblingNextX = view.getSiblingNextX()
                webViewer.translationX = view.getSiblingNextWidth() / 2.0f + siblingNextX
                page = PageType.PAGE_N1
            }
        } else if (view is SinglePageNewspaperView) {
            if (view.getDisplayBox().getPageCount() == 0) {
                MainHandler.get().postDelayed(ViewActionRunnable(this, 0), 250L)
                return
            }
            width = view.getDisplayBox().locatePage(1.0f)
            val currentPageView = view.getCurrentPage()!!
            if (currentPageView is PageNavigation) {
                webViewer.scaleX = state.scale
                webViewer.scaleY = state.scale
                webViewer.translationX = view.x
                webViewer.translationY = view.paddingTop + state.offsetY
                page = PageType.PAGE_0
            } else {
                val current = currentPage
                if (current > 1 && current < size - 1) {
                    webViewer.visibility = View.GONE
                    return
                }
            }
        } else {
            width = 0
        }
        // Content is loaded only when the side changes or the viewer was hidden, so scrolling
        // within one side just moves it.
        if (webViewer.visibility == View.GONE || loadedPageSide != page) {
            webViewer.visibility = View.VISIBLE
            loadedPageSide = page
            webViewer.layoutParams.width = width
            webViewer.loadPageContent(page)
        }
    }

    /**
     * Prefetches only the page boxes now on screen. restricted is true when offline or when the
     * app state is restricted. For example, connected but restricted gives true, and then nothing
     * runs unless offline prefetch is configured. Issues with hasIds set are skipped, and the work
     * runs on IO under bgDisposables.
     */
    fun prefetchVisibleArticles() {
        val connected = NetworkState.isConnected()
        val restricted = !(connected && !connectionSettings.isRestricted())
        if (restricted && !config.reader.prefetchOffline) {
            return
        }
        if (config.features.prefetchEnabled && !issue!!.hasIds) {
            val pages = ArrayList<IssuePage>()
            val boxes = renderView!!.getDisplayBox().getPageViews()
            for (box in boxes) {
                val page = box.pageInfo
                if (page != null) {
                    pages.add(page)
                }
            }
            val tasks = ArrayList<Completable>()
            val item = issue!!
            tasks.add(Completable.fromAction(OfflineActionsSync(item, restricted, pages)))
            bgDisposables.add(
                Completable.merge(tasks).subscribeOn(Schedulers.io())
                    .subscribe({ }, ErrorLogger)
            )
        }
    }

    /**
     * The bar hides at 100 percent and shows for any lower value.
     */
    fun updateProgress() {
        val item = issue
        if (item != null) {
            val progress = item.getProgress()
            downloadProgress.progress = progress
            downloadProgress.visibility = if (progress >= 100) View.GONE else View.VISIBLE
        }
    }

    /**
     * The drawer unlocks when navigation is visible, except on a tablet showing page 1 as an
     * unzoomed double page. Child views may intercept touches only while it is locked.
     */
    fun updateDrawerLock() {
        var unlocked = isNavigationVisible()
        val view = getCurrentRenderView()
        if (currentPage == 1 && DisplayUtils.isTablet() && view != null && !view.isSinglePage() && !view.hasZoom()) {
            unlocked = false
        }
        drawerLayout.requestDisallowInterceptTouchEvent(!unlocked)
        drawerLayout.setDrawerLockMode(if (unlocked) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * The radio, smart-view, share and bookmark buttons are set from the presenter's
     * configuration, the feature flags and the issue. Nothing happens without a presenter.
     */
    fun updateToolbarIcons() {
        val presenter = articlePopup ?: return
        val smartView = isSmartViewSupported()
        val shareEnabled = presenter.getConfig().generalSharingEnabled
        val showShare = shareEnabled && config.features.toolbarActionsEnabled
        val showBookmarks = articlePopup!!.getConfig().bookmarksEnabled && config.features.toolbarActionsEnabled
        val toolbarView = pageToolbar!!
        val item = issue
        val radioSupported = item != null && item.isRadioSupported()
        // The bookmark shows as filled when a page set that matches exactly {currentPage} has ids.
        // The first match ends the search, and its tint becomes the primary color.
        val pages = HashSet<Int>()
        pages.add(currentPage)
        val layout = issue!!.articleMap
        var bookmarked = false
        if (layout != null) {
            val groups = layout.pageSets
            if (groups != null) {
                for (group in groups) {
                    if (group.matchesPages(pages)) {
                        if (group.hasIds()) {
                            bookmarked = true
                            break
                        }
                    }
                }
            }
        }
        // The radio button is enabled only with smart view and radio support. Its tint is dimmed
        // when there is no current service or the service is in offline mode.
        val radio: View? = toolbarView.listenView
        var tint = R.color.colorOnSecondary
        if (radio != null) {
            val enabled = smartView && radioSupported
            radio.isEnabled = enabled
            toolbarView.listenView.visibility = if (enabled) View.VISIBLE else View.GONE
            val service = AppComponent2.get().serviceManager.getCurrentService()
            if (service != null && !service.isOfflineMode()) {
                DrawableCompat.setTint(
                    toolbarView.listenView.drawable,
                    ContextCompat.getColor(toolbarView.context, R.color.colorOnSecondary)
                )
            } else {
                DrawableCompat.setTint(
                    toolbarView.listenView.drawable,
                    ContextCompat.getColor(toolbarView.context, R.color.colorTextSecondary)
                )
            }
        }
        val smartButton = toolbarView.switchToSfView
        if (smartButton != null && toolbarView.switchBlankView != null) {
            if (smartView) {
                smartButton.visibility = View.VISIBLE
                toolbarView.switchBlankView.visibility = View.VISIBLE
            } else {
                smartButton.visibility = View.GONE
                toolbarView.switchBlankView.visibility = View.GONE
            }
        }
        val share = toolbarView.shareView
        if (share != null) {
            share.visibility = if (showShare) View.VISIBLE else View.GONE
        }
        val bookmark = toolbarView.bookmarkView
        if (bookmark != null) {
            bookmark.visibility = if (!showBookmarks) View.GONE else View.VISIBLE
            val icon = if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
            if (bookmarked) {
                tint = R.color.colorPrimary
            }
            if (showBookmarks) {
                toolbarView.bookmarkView.setImageResource(icon)
                val button = toolbarView.bookmarkView
                button.setColorFilter(ContextCompat.getColor(toolbarView.context, tint))
            }
        }
    }

    fun isAppBarVisible(): Boolean {
        return false
    }

    /**
     * Requires the router; it is null before onCreate sets it.
     */
    fun topFragment(): Fragment? {
        return flowRouter!!.getTopBaseFragment()
    }

    fun isSinglePageShown(): Boolean {
        val view = renderView
        return view != null && view.isSinglePage()
    }

    /**
     * Both router getters return the same fragment found in onCreate.
     */
    final override fun getRootRouter(): RouterFragment {
        return flowRouter!!
    }

    final override fun getRouter(): RouterFragment {
        return flowRouter!!
    }

    /**
     * Fragment results share onActivityResult's request code handling.
     */
    final override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The article opens 100 ms later through DeferredArticleOpen, giving the page time to settle
     * first.
     */
    fun openArticleDelayed(article: Article?, animate: Boolean) {
        MainHandler.get().postDelayed(DeferredArticleOpen(this, animate, article), 100L)
    }

    /**
     * Receives taps, links and page changes from the active render view; setupRenderView installs
     * a new instance.
     */
    inner class RenderViewListener : BaseRenderView.Listener {
        /**
         * Taps outside any article act only when tapWithoutArticle is configured. The tapped
         * article is highlighted and reading-map tracking pauses while the popup is open.
         */
        override fun onArticleTap(article: Article?, point: PointF, page: Int) {
            if (article != null || config.reader.tapWithoutArticle) {
                val view = this@NewspaperView
                if (!view.isFinishing && view.articlePopup != null) {
                    if (!view.isFinishing) {
                        view.articlePopup?.setListener(ArticleActionsListenerImpl(view, article, page))
                    }
                    view.renderView!!.setHighlightCurrentArticle(true, article)
                    view.readingMap!!.pause()
                    // Voting stays on only if both the app feature and the popup's config allow
                    // it. The popup is refreshed only when the values differ.
                    val voting: Boolean = AppComponent2.get().appConfiguration.features.votingEnabled
                    if (view.articlePopup!!.getConfig().voteEnabled != voting) {
                        val actionsConfig: ActionsConfig = view.articlePopup!!.getConfig()
                        actionsConfig.voteEnabled = voting and actionsConfig.voteEnabled
                        view.articlePopup!!.refresh()
                    }
                    // A 1x1 view at the tap point anchors the actions popup
                    val anchor = View(view)
                    // A new anchor is added on every tap.
                    view.highlightAnchor = anchor
                    anchor.x = point.x
                    view.highlightAnchor!!.y = point.y
                    view.highlightAnchor!!.layoutParams = FrameLayout.LayoutParams(1, 1)
                    view.windowContainer.addView(view.highlightAnchor)
                    view.articlePopup!!.setAnchor(view.highlightAnchor)
                    view.articlePopup!!.showForArticle(article, null, point.x.toInt(), point.y.toInt(), page)
                }
            }
        }

        /**
         * Phone and email links start the dial or compose activity, a URL goes to the activity
         * provider, and a page link jumps. Article references jump and highlight, articles open,
         * and media links and regions play. Any failure is logged and reported with the issue and
         * the link.
         */
        override fun onLink(link: Any?) {
            val view = this@NewspaperView
            try {
                if (link is Link) {
                    // Link types are compared without regard to case, so "url" and "Url" are
                    // handled alike.
                    if (link.type!!.equals("Phone", ignoreCase = true)) {
                        try {
                            view.startActivity(
                                Intent("android.intent.action.DIAL", Uri.fromParts("tel", link.targetValue, null))
                            )
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    } else if (link.type.equals("Email", ignoreCase = true)) {
                        try {
                            view.startActivity(
                                Intent(
                                    "android.intent.action.SENDTO",
                                    Uri.fromParts("mailto", link.targetValue, null)
                                )
                            )
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    } else if (link.type.equals("Url", ignoreCase = true)) {
                        val value = link.targetValue
                        view.linkOpener.open(view, value)
                    } else if (link.type.equals("Page", ignoreCase = true)) {
                        try {
                            // The target page is rounded to a spread in double mode, so page 7
                            // becomes 6. Nothing happens when that is already the current page.
                            var page = Integer.parseInt(link.targetValue)
                            if (page > 1 && !view.isSinglePageShown()) {
                                page -= page % 2
                            }
                            if (page != view.currentPage) {
                                view.currentPage = page
                                view.issue!!.setOrientation(page)
                                view.renderView!!.setCurrentPage(view.getCurrentArticlePage())
                            }
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    }
                } else if (link is ArticleRef) {
                    try {
                        // The reference's article supplies its cover page. The highlight is set
                        // only when the jump changes the page.
                        val article = link.findArticle()!!
                        var page = article.cover.pageNumber
                        if (page > 1 && !view.isSinglePageShown()) {
                            page -= page % 2
                        }
                        if (page != view.currentPage) {
                            view.currentPage = page
                            view.issue!!.setOrientation(page)
                            view.renderView!!.setCurrentPage(view.getCurrentArticlePage())
                            view.renderView!!.setHighlight(article)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                } else if (link is SectionHolder) {
                    // An article region's page reference ("continued on page N") jumps there.
                    try {
                        var page = link.index
                        if (page > 1 && !view.isSinglePageShown()) {
                            // The referenced page is aligned to a spread like the other link
                            // types.
                            page -= page % 2
                        }
                        if (page != view.currentPage) {
                            view.currentPage = page
                            view.issue!!.setOrientation(page)
                            view.renderView!!.setCurrentPage(view.getCurrentArticlePage())
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                } else if (link is Article) {
                    // Articles and media reached through links use the same paths as in-page taps.
                    view.openArticle(link)
                } else if (link is MediaLink) {
                    view.openMedia(link)
                } else if (link is MediaRegions) {
                    // A media region keeps one link, so its player view is made only once.
                    view.openMedia(view.mediaLinks.getOrPut(link) { MediaLink.fromRegion(link) })
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e)
                view.errorReporter.report(Throwable(e.message + " newspaper=" + view.issue + "  Link=" + link))
            }
        }

        /**
         * A null page is ignored. Otherwise currentPage is updated, the reading map saved, and
         * players detached. The title follows the page mode, and page views are tracked. In double
         * mode, when the display is neither zoomed nor empty, the following page is tracked as
         * well.
         */
        override fun onPageChanged(page: IssuePage?) {
            if (page == null) {
                return
            }
            val view = this@NewspaperView
            val previous = view.currentPage
            val pageNumber = page.pageNumber
            val changed = previous != pageNumber
            view.currentPage = pageNumber
            // The issue remembers the page, so it reopens here.
            page.selectInIssue()
            saveReadingMap()
            findArticleIndex()
            pageToolbar!!.updateTitle(!isSinglePageShown())
            AppComponent2.get().customProfilesManager.trackPageView(page.pageNumber, issue!!.getIssue())
            val render = renderView
            if (render is DoublePageNewspaperView && !render.getDisplayBox().isZoomed()
                && !renderView!!.getDisplayBox().isEmpty()
            ) {
                AppComponent2.get().customProfilesManager.trackPageView(page.pageNumber + 1, issue!!.getIssue())
            }
            prefetchVisibleArticles()
            // If the page image is not loaded yet, the toolbar stays shown. On a phone a real page
            // change hides the controls, and otherwise they hide after 3 seconds.
            val controller = pdfController
            if (controller != null) {
                if (controller.getPageAt(currentPage, false) == null) {
                    setToolbarVisible(true)
                    MainHandler.get().removeCallbacks(hideControlsRunnable)
                } else if (changed && !DisplayUtils.isTablet()) {
                    hideNavigation()
                } else {
                    MainHandler.get().postDelayed(hideControlsRunnable, 3000L)
                }
            }
            // A real page change hides the tablet panel, updates the bookmark icons and restarts
            // the reading delay, so ReadingDelayAction fires only after the reader stays on one
            // page.
            if (changed) {
                navPanel?.hide()
                updateToolbarIcons()
                analytics.trackReading(issue)
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed(ReadingDelayAction(this@NewspaperView), config.reader.readDelay)
            }
            // Any open soft keyboard is closed on every page change.
            inputMethodManager.hideSoftInputFromWindow(contentContainer.windowToken, 0)
        }
    }

    /**
     * Reloads the page layout for a changed configuration: page mode, panels and toolbars.
     */
    fun refresh() {
        // Skipped while finishing or before a render view exists.
        if (!isFinishing && renderView != null) {
            refreshAfterLayout(this)
        }
    }

    /**
     * Watches the storage that holds the issue. When its files are gone (the card was removed),
     * a dialog says so, and cancelling it closes the reader.
     */
    inner class StorageListener : io.reactivex.functions.Consumer<MyLibraryCatalog.StorageChangeEvent> {
        /**
         * Exposes the activity to the posted UiRunnable.
         */
        val view: NewspaperView
            get() = this@NewspaperView

        override fun accept(event: MyLibraryCatalog.StorageChangeEvent) {
            val item = issue ?: return
            // The issue directory is checked on each storage event; the dialog comes up only when
            // it no longer exists.
            if (!isFinishing && !item.getIssueDir(false).exists()) {
                runOnUiThread(UiRunnable(this, 0))
            }
        }
    }

    /**
     * When the article flow closes, the issue title and the page-view toolbars come back.
     */
    open inner class TitleUpdater : ArticleActionAdapter() {
        final override fun onClosed() {
            setTitle(displayTitle)
            updateToolbars()
        }
    }

    companion object {
        /**
         * Static, so it survives the recreate() in onActivityResult; onCreate moves it into
         * savedArticleId.
         */
        @JvmField
        var pendingArticleId: String? = null

        /**
         * Runs after a configuration or layout change. An open settings menu is closed and
         * reopened after 250 ms. Page mode is reapplied with inRefresh set, the tooltip shows for
         * 1 second, the drawer lays out again if shown, and the navigation panel follows the new
         * position.
         */
        @JvmStatic
        fun refreshAfterLayout(view: NewspaperView) {
            val popup: MenuPopup? = view.actionsPopup
            if (popup != null && popup.isShowing) {
                view.actionsPopup!!.dismiss()
                view.actionsPopup = null
                // The dismissed settings menu comes back once the new layout is in place.
                MainHandler.get().postDelayed({ view.showActionDialog(null, true, true, true) }, 250L)
            }
            // inRefresh must be set around updatePageMode so findArticleIndex keeps the current
            // page's players.
            view.inRefresh = true
            view.updatePageMode()
            view.inRefresh = false
            view.tooltip?.show(1000L)
            if (view.drawerLayout.isShown) {
                // The drawer takes the new panel width after the layout pass.
                MainHandler.get().postDelayed({ view.drawerLayout.requestLayout() }, 250L)
            }
            view.updateNavigationPanel()
        }

        /**
         * Both the navigation stub width and the drawer use this value: the configured dimension
         * when the panel is enabled, else 0.
         */
        @JvmStatic
        fun getNavigationPanelWidth(): Int {
            return if (AppComponent2.get().appConfiguration.reader.navigationPanelEnabled) {
                AppComponent2.get().appContext.resources.getDimensionPixelOffset(R.dimen.newspaper_view_navigation_panel_width)
            } else {
                0
            }
        }
    }
}

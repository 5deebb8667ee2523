/*
 * Shows the order screen for one title issue, named by a cid and an issue date, and wires its
 * views to an injected IssueDateViewModel. The cid and date come from the arguments in onCreate.
 * In onCreateView, saved state replaces them when present, and onSaveInstanceState stores them
 * again. onCreateView hands them to the view model's setup with a size taken from the screen, then
 * subscribes each view to a view model stream on the main thread and keeps every subscription in
 * subscription. The view model gets the hosting activity in onAttach and onResume and loses it in
 * onPause and onDestroy.
 */
package app.layout

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import wh.BaseFragment2
import app.calendar.IssueDateViewModel
import com.google.android.material.button.MaterialButton
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView
import app.di6.AppInitializer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import app.di2.AppComponent2
import display.DisplayUtils

class OemOrderFragment(args: Bundle? = null) : BaseFragment2(args) {

    /**
     * Bundle keys for the cid and the issue date, written by onSaveInstanceState and read back in
     * onCreateView.
     */
    val cidStateKey = "StateCidKey"
    val issueDateStateKey = "StateIssueDateKey"

    /**
     * Set while favoriteState pushes a value into the switch, so the check listener ignores that
     * change and does not send it back to onSubscribeChanged.
     */
    var suppressSwitchListener = false

	@Inject
	lateinit var viewModel: IssueDateViewModel

	/**
	 * Empty until onCreate runs, and it stays empty when the arguments carry no cid.
	 */
	private var cid: String = ""
	/**
	 * Assigned in onCreate on both paths, by parsing or by the fallback, before onCreateView and
	 * onSaveInstanceState read it.
	 */
	private lateinit var issueDate: Date

	/**
	 * Reads the order from the arguments. They are read here, not at construction: a fragment
	 * recreated by the system gets its arguments only after it is constructed.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		cid = args.getString(NEW_ORDER_CID) ?: ""
		val issueDateString = args.getString(NEW_ORDER_DATE, null)
		try {
            // Expects a four-digit year, two-digit month and two-digit day with no separators; a
            // missing or unparseable string throws and is handled by the catch below.
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)
			issueDate = formatter.parse(issueDateString)
        } catch (e: Exception) {
            timber.log.Timber.tag("OemOrderFragment")
            timber.log.Timber.e(e)
            // Falls back to the title's latest issue, or to today, so the screen still opens on an
            // issue.
            issueDate = latestIssueDate(cid)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityAsBase?.let {
            // A screen the system recreates is not injected yet; injecting keeps an existing model.
            AppInitializer.component?.inject(this)
            // Guarded because the injection above does not run when no component exists.
            if (::viewModel.isInitialized) viewModel.onAttach(it)
        }
    }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Injects here as well, because onAttach injects only when activityAsBase is non-null, and
        // viewModel must be set before setup below.
        AppInitializer.component?.inject(this)

        // Saved values take precedence over the arguments read in onCreate; a missing date key
        // reads as 0, which is the epoch.
        if (savedInstanceState != null) {
            cid = savedInstanceState.getString(cidStateKey, "")
            issueDate = Date(savedInstanceState.getLong(issueDateStateKey))
        }

        val rootView = inflater.inflate(R.layout.oem_order_view, container, false)

        // Swallow clicks so they don't reach the views underneath
        rootView.setOnClickListener { }

        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        val backArrowView = androidx.core.content.ContextCompat.getDrawable(
            toolbar.context,
            R.drawable.ic_arrow_back_black_24dp
        )
        // The back arrow is tinted with the theme's colorTintPrimary: API 29 and up uses a
        // BlendModeColorFilter, older versions the PorterDuff call, both with SRC_ATOP.
        val typedValue = TypedValue()
        toolbar.context.theme.resolveAttribute(
            R.attr.colorTintPrimary,
            typedValue,
            true
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backArrowView?.colorFilter = BlendModeColorFilter(
                typedValue.data,
                BlendMode.SRC_ATOP
            )
        } else {
            backArrowView?.setColorFilter(
                typedValue.data,
                PorterDuff.Mode.SRC_ATOP
            )
        }
        toolbar.navigationIcon = backArrowView
        // Back pops this fragment and also finishes the host activity.
        toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
            activity?.finish()
        }

        // Half the screen width, and the screen height less 200 times DisplayUtils.density in
        // pixels; on a 1080 by 2400 screen with density 3 this gives 540 by 1800.
        val size = DisplayUtils.getScreenSize(rootView.context)
        val w = size.x / 2
        val h = size.y - (200 * DisplayUtils.density).toInt()
        viewModel.setup(
            cid, issueDate,
            w, h
        )

        // When image URLs arrive, the view model fills this root view itself.
        subscription.add(
            viewModel.loadImageUrls()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.onImageUrlsLoaded(this, rootView)
                }
        )

        // The listen button is visible only while loadingState reports true; a click goes to the
        // view model with this fragment.
        rootView.findViewById<View>(R.id.toolbar_listen).apply {
            subscription.add(
                viewModel.loadingState
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { supported: Boolean ->
                        visibility = if (supported) View.VISIBLE else View.GONE
                    }
            )
            setOnClickListener {
                viewModel.onListenClick(this@OemOrderFragment)
            }
        }

        rootView.findViewById<SwitchCompat>(R.id.order_cb_subscribe).apply {

            subscription.add(
                viewModel.favoriteState
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { flag: Boolean ->
                        suppressSwitchListener = true
                        isChecked = flag
                        suppressSwitchListener = false
                    }
            )

            // Only user changes reach onSubscribeChanged; changes made from favoriteState are
            // skipped through suppressSwitchListener.
            setOnCheckedChangeListener { _, checked ->
                if (!suppressSwitchListener) {
                    viewModel.onSubscribeChanged(checked)
                }
            }
        }

        rootView.findViewById<CalendarView>(
            R.id.calendar_view
        ).apply {
            subscription.add(
                viewModel.pendingState
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { isPending: Boolean ->
                        if (isPending) {
                            // The calendar is bound again on each true emission and hidden on each
                            // false one.
                            viewModel.bindCalendar(this)
                        }

                        visibility = if (isPending) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
            )
        }

        // Each busyState value shows or hides the progress dialog.
        subscription.add(
            viewModel.busyState
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { isBusy: Boolean -> showProgressDialog(isBusy) }
        )

        rootView.findViewById<MaterialButton>(R.id.order_btn_ok).apply {

            // The order button's enabled state follows buttonEnabled, and a click only forwards to
            // onOrderClick.
            subscription.add(
                viewModel.buttonEnabled
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { enabled: Boolean -> isEnabled = enabled }
            )

            setOnClickListener { viewModel.onOrderClick() }
        }

        rootView.findViewById<NewspaperDownloadProgress>(R.id.order_download_progress).apply {

            subscription.add(viewModel.libraryItemState
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { item -> setMylibraryGroup(item) })

            // Each refreshRequested emission resets the download progress view.
            subscription.add(viewModel.refreshRequested
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    reset()
                })

            subscription.add(viewModel.downloadProgress
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { state -> setDownloadState(state) })

            setOnClickListener { viewModel.onDownloadClick() }
        }

        subscription.add(viewModel.statusMessage
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // The dialog appears only while the fragment has an activity; if there is none,
                // the message is dropped.
                val a = activity
                if (a != null) {
                    AppComponent2.getInstance().dialogFactory.createMessageDialog(
                        a,
                        getString(R.string.error_dialog_title),
                        it!!
                    ).show()
                }
            })

        // Each selected date opens that issue through the view model.
        subscription.add(viewModel.selectedDate
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { viewModel.openIssue(this, it) }
        )

        rootView.findViewById<OrderThumbnailView>(
            R.id.thumbnailView
        ).prepareThumbnail()

        return rootView
	}

    override fun onDestroy() {
        super.onDestroy()
        // onPause and onDestroy both clear the view model's activity so it holds none while the
        // screen is not in front; onResume sets it again.
        viewModel.activityHolder.setActivity(null)
    }

    override fun onPause() {
        super.onPause()
        viewModel.activityHolder.setActivity(null)
    }

    override fun onResume() {
        super.onResume()
        activityAsBase?.let { viewModel.onAttach(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(cidStateKey, cid)
        // The date is stored as epoch milliseconds, and onCreateView rebuilds it with Date(long).
        outState.putLong(issueDateStateKey, issueDate.time)
    }

    companion object {
        /**
         * Argument keys; NEW_ORDER_DATE holds the date string that onCreate parses.
         */
        const val NEW_ORDER_CID = "new_order_cid"
        const val NEW_ORDER_DATE = "new_order_date"

        /** The issue ordered without a date: the title's latest, or today's when the catalog has none. */
        @JvmStatic
        fun latestIssueDate(cid: String): Date =
            AppComponent2.get().serviceManager.getCatalogItem(null, cid)?.latestIssueDate ?: Date()
    }

}

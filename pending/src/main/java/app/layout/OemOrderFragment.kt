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
import base.BaseFragment2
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
import services.AppComponent2
import util.DisplayUtils

class OemOrderFragment : BaseFragment2() {

    val cidStateKey = "StateCidKey"
    val issueDateStateKey = "StateIssueDateKey"

    /**
     * Raised while the favorite state is pushed into the switch, so the change listener does not
     * report it back to the view model as a user toggle.
     */
    var suppressSwitchListener = false

	@Inject
	lateinit var viewModel: IssueDateViewModel

	private var cid: String = args.getString(NEW_ORDER_CID, null)
	private lateinit var issueDate: Date

	init {
		val issueDateString = args.getString(NEW_ORDER_DATE, null)
		try {
            // Issue dates arrive as an eight-digit yyyyMMdd string. Locale.US keeps digit parsing
            // independent of the device locale.
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)
			issueDate = formatter.parse(issueDateString)
        } catch (e: Exception) {
            gw.a_2.a.o("OemOrderFragment")
            gw.a_2.a.d(e)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityAsBase?.let {
            viewModel.onAttach(it)
        }
    }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        AppInitializer.getAppComponent()?.inject(this)

        // Saved state takes precedence over the construction arguments when the fragment is
        // recreated.
        if (savedInstanceState != null) {
            cid = savedInstanceState.getString(cidStateKey, "")
            // The date is stored as epoch milliseconds by onSaveInstanceState and rebuilt from
            // them here.
            issueDate = Date(savedInstanceState.getLong(issueDateStateKey))
        }

        val rootView = inflater.inflate(R.layout.oem_order_view, container, false)

        // Swallow clicks so they don't reach the views underneath
        rootView.setOnClickListener { }

        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        val backArrowView = m0.b_2.c_2.b(
            toolbar.context,
            R.drawable.ic_arrow_back_black_24dp
        )
        val typedValue = TypedValue()
        // The final true resolves attribute references, so typedValue.data holds the tint color
        // itself.
        toolbar.context.theme.resolveAttribute(
            R.attr.colorTintPrimary,
            typedValue,
            true
        )
        // BlendModeColorFilter exists only from API 29. Older versions fall back to the PorterDuff
        // overload with the same SRC_ATOP mode.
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
        toolbar.setNavigationOnClickListener {
            // Popping the back stack alone would leave the hosting activity open, so it is
            // finished as well.
            parentFragmentManager.popBackStack()
            activity?.finish()
        }

        val size = DisplayUtils.getScreenSize(rootView.context)
        // The view model gets half the screen width and the screen height less 200dp. For example,
        // 1080x2340 at density 3 gives 540x1740.
        val w = size.x / 2
        val h = size.y - (200 * DisplayUtils.density).toInt()
        viewModel.setup(
            cid, issueDate,
            w, h
        )

        subscription.b(
            viewModel.loadImageUrls()
                .p(vp.a_2.a())
                .s {
                    viewModel.onImageUrlsLoaded(this, rootView)
                }
        )

        rootView.findViewById<View>(R.id.toolbar_listen).apply {
            subscription.b(
                viewModel.loadingState
                    .n(vp.a_2.a())
                    .o { supported: Boolean ->
                        visibility = if (supported) View.VISIBLE else View.GONE
                    }
            )
            setOnClickListener {
                viewModel.onListenClick(this@OemOrderFragment)
            }
        }

        rootView.findViewById<SwitchCompat>(R.id.order_cb_subscribe).apply {

            subscription.b(
                viewModel.favoriteState
                    .n(vp.a_2.a())
                    .o { flag: Boolean ->
                        suppressSwitchListener = true
                        isChecked = flag
                        suppressSwitchListener = false
                    }
            )

            setOnCheckedChangeListener { _, checked ->
                if (!suppressSwitchListener) {
                    viewModel.onSubscribeChanged(checked)
                }
            }
        }

        rootView.findViewById<CalendarView>(
            R.id.calendar_view
        ).apply {
            subscription.b(
                viewModel.pendingState
                    .n(vp.a_2.a())
                    .o { isPending: Boolean ->
                        if (isPending) {
                            // The calendar is bound only while an order is pending. Otherwise it
                            // is just hidden.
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

        subscription.b(
            viewModel.busyState
                .n(vp.a_2.a())
                .o { isBusy: Boolean -> showProgressDialog(isBusy) }
        )

        rootView.findViewById<MaterialButton>(R.id.order_btn_ok).apply {

            subscription.b(
                viewModel.buttonEnabled
                    .n(vp.a_2.a())
                    .o { enabled: Boolean -> isEnabled = enabled }
            )

            setOnClickListener { viewModel.onOrderClick() }
        }

        rootView.findViewById<NewspaperDownloadProgress>(R.id.order_download_progress).apply {

            subscription.b(viewModel.libraryItemState
                .n(vp.a_2.a())
                .o { item -> setMylibraryGroup(item) })

            subscription.b(viewModel.refreshRequested
                .n(vp.a_2.a())
                .o {
                    reset()
                })

            subscription.b(viewModel.downloadProgress
                .n(vp.a_2.a())
                .o { state -> setDownloadState(state) })

            setOnClickListener { viewModel.onDownloadClick() }
        }

        subscription.b(viewModel.statusMessage
            .n(vp.a_2.a())
            .o {
                // The error dialog needs a live activity, so messages arriving while detached are
                // dropped.
                val a = activity
                if (a != null) {
                    AppComponent2.getInstance().dialogFactory.create(
                        a,
                        getString(R.string.error_dialog_title),
                        it!!
                    ).show()
                }
            })

        subscription.b(viewModel.selectedDate
            .n(vp.a_2.a())
            .o { viewModel.openIssue(this, it) }
        )

        rootView.findViewById<OrderThumbnailView>(
            R.id.thumbnailView
        ).prepareThumbnail()

        return rootView
	}

    override fun onDestroy() {
        super.onDestroy()
        // The activity reference is released on pause and destroy and handed back in onResume and
        // onAttach. This way the view model never holds an activity that is off screen.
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
        // Stored as milliseconds to match the Date(Long) restore in onCreateView.
        outState.putLong(issueDateStateKey, issueDate.time)
    }

    companion object {
        const val NEW_ORDER_CID = "new_order_cid"
        const val NEW_ORDER_DATE = "new_order_date"
    }

}

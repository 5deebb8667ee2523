/*
 * Shows a list of channels, loaded by ChannelsViewModel from the cids passed in the arguments, and
 * lets the user pick one or close the screen. onCreateView builds the view model, starts the load,
 * inflates the layout and observes liveItems. Each update refills the adapter and the loading
 * status view. Picking an item goes through ChannelSelectListener, which posts the result to
 * routerFragment and then calls dismiss. View references are dropped in onDestroyView.
 */
package app.channels.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import wh.BaseFragment
import app.catalog.cells.CatalogChannelsAdapter
import app.di2.AppComponent2
import app.ui.ResourceProvider
import app.ui.getData
import channels.ChannelsViewModel
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.view.EmptyStateView

class OemChannelsFragment : BaseFragment() {

    companion object {
        /**
         * Request key of the result that ChannelSelectListener sets on the router fragment.
         */
        const val CHANNELS_FRAGMENT = "channels"
        /**
         * Argument key for the list of channel cids to load.
         */
        const val KEY_CHANNELS_CID = "CHANNEL_CIDS"
    }

  private lateinit var viewModel: ChannelsViewModel

  private var channelsList: RecyclerView? = null
  private var loadingStatusView: LoadingStatusView? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity?.let {
      AppComponent2.getInstance().activityTracker.attach(it)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    viewModel = ChannelsViewModel(ResourceProvider(inflater.context.applicationContext))

    // A missing arguments bundle or key gives an empty list, not null.
    val channelsCids =
      arguments?.getStringArrayList(KEY_CHANNELS_CID)?.toList() ?: emptyList()
    // Terms are set and loading started only while searchTerms is still unset.
    if (viewModel.searchTerms == null) {
      viewModel.searchTerms = channelsCids
      viewModel.loadChannels()
    }

    val view = inflater.inflate(R.layout.oem_channels, container, false)
    channelsList = view.findViewById(R.id.oem_channels_list)
    loadingStatusView = view.findViewById(R.id.oem_channels_loading_status_view)
    channelsList?.apply {
      val appBar: Toolbar = view.findViewById<Toolbar>(R.id.oem_channels_toolbar)!!
      layoutManager = LinearLayoutManager(context)
      addOnScrollListener(ToolbarFadeScrollListener(appBar))
    }
    view.findViewById<View>(R.id.oem_channels_close)!!.setOnClickListener { dismiss() }
    loadingStatusView?.apply {
      // The status view's button retries the same load.
      this.button?.setOnClickListener {
        viewModel.loadChannels()
      }
    }
    viewModel.liveItems.observe(viewLifecycleOwner) {
      val channels = it.getData().orEmpty()
      // Populate the results list with the corresponding adapter
      channelsList?.let { list ->
        val adapter = list.adapter
        // The adapter and its click listener are created on the first update only; later updates
        // just replace the items.
        if (adapter !is CatalogChannelsAdapter) {
          CatalogChannelsAdapter().apply {
            setItems(channels)
            itemClickListener = ChannelSelectListener(this@OemChannelsFragment)
          }.also { newAdapter ->
            list.adapter = newAdapter
          }
        } else {
          adapter.setItems(channels)
        }
      }
      loadingStatusView?.let { view ->
        EmptyStateView.updateStatus(it, view, null, getString(R.string.channels_empty_result))
      }
    }
    return view
  }

  /** Closes the picker: it leaves the router it is shown in. */
  fun dismiss() {
    routerFragment?.popFragment()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Released with the view; the safe calls above tolerate these being null.
    channelsList = null
    loadingStatusView = null
  }
}

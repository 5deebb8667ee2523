/*
 * Turns a tap on a catalog item into a fragment result on the picker's router fragment, carrying
 * the item's cid under SELECTED_CID. It then closes the picker, even when no router exists.
 */
package app.channels.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.catalog.cells.CatalogChannelsAdapter
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class ChannelSelectListener(private val fragment: OemChannelsFragment) :
  CatalogChannelsAdapter.OnCatalogItemClickListener {

  override fun onItemClick(newspaper: CatalogItem) {
    fragment.routerFragment?.also {
      it.setFragmentResult(
        OemChannelsFragment.CHANNELS_FRAGMENT,
        bundleOf("SELECTED_CID" to newspaper.cid)
      )
    }
    fragment.dismiss()
  }
}

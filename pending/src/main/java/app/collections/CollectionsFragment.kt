/*
 * Tailors the collection screen for a host whose router holds an OemMultipleRssHomeFragment.
 * onViewCreated hides the back button, title and logo, and it also hides the collection menu in
 * multiple-RSS-only tabs mode. The picker opens through the home fragment. In publications RSS
 * feed home mode it shows a channels dialog seeded with the current channel ids; otherwise it
 * shows a collections dialog. In both paths the result listener is registered on the home
 * fragment's dialog router before the dialog is shown.
 */
package app.collections

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import app.config2.AppConfiguration
import app.models.CollectionsData
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.oem.home.fragment.ChannelsCallback
import com.evsanor.pressreader.android.oem.home.fragment.CollectionsCallback
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

class CollectionsFragment : CollectionFragment() {
    companion object {}

    override fun showCollectionPicker(view: View) {
        // The cast to a non-null OemMultipleRssHomeFragment throws if the router is null or holds
        // no such fragment.
        val fragment = routerFragment
            ?.fragments()
            ?.firstOrNull { fragment -> fragment is OemMultipleRssHomeFragment }
                as OemMultipleRssHomeFragment
        if (fragment.route().homeMode() == AppConfiguration.HomeMode.PublicationsRSSFeed) {
            val bundle = Bundle()
            val subscriptionsIds = fragment.route().channelIds.d()?.data()
            // Channel ids go under CHANNEL_CIDS only once they are loaded; otherwise the dialog
            // gets an empty bundle.
            if (subscriptionsIds != null) {
                bundle.putStringArrayList(
                    "CHANNEL_CIDS",
                    ArrayList(subscriptionsIds)
                )
            }
            fragment.dialogRouter?.let { dialogRouter ->
                dialogRouter.setFragmentResultListener(
                    "channels",
                    ChannelsCallback(fragment)
                )
            }
            fragment.pageController.showChannelsDialog(fragment.dialogRouter, bundle)
        } else {
            fragment.dialogRouter?.let {
                it.setFragmentResultListener(
                    "collections",
                    CollectionsCallback(fragment)
                )
            }
            fragment.pageController.showCollectionsDialog(fragment.dialogRouter, Bundle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.collection_back).visibility = View.GONE
        view.findViewById<View>(R.id.collection_menu).visibility =
            if (tracker.settings.tabsMode == AppConfiguration.TabsMode.MULTIPLE_RSS_ONLY_TABS) View.GONE else View.VISIBLE

        view.findViewById<View>(R.id.toolbar_title).visibility = View.GONE
        view.findViewById<View>(R.id.collection_logo).visibility = View.GONE
    }

    /**
     * Collections data forwarded by ResourceForwarder stops here, so it has no effect on this
     * screen.
     */
    override fun updateCollectionsMenu(collectionsResource: Resource<CollectionsData>) {
        // Intentionally does nothing
    }
}

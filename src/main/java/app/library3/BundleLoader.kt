/*
 * Runs one of two background jobs chosen by cMethod: 0 returns the activation result of a
 * MyLibraryItemDownloader, and any other value loads the bundles of a Service. For bundles, start
 * listeners are attached to the bundle, cids/item and bundle-group elements of a get-bundles
 * request before it executes. The bundle and item listeners share the currentBundle ref, and the
 * bundle and group lists are handed to them. After execute, each returned bundle is marked
 * standalone unless its id is in groups.
 */
package app.library3

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

import app.api.ApiRequest
import app.api.BundleInfoListener
import app.api.BundleListener
import app.auth.ElementStartListener

import java.util.ArrayList
import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

class BundleLoader(@JvmField val type: Any, @JvmField val cMethod: Int) : Callable<Any?> {

    override fun call(): Any? {
        // type is cast to the class that matches cMethod, so a mismatched pair throws
        // ClassCastException from call.
        when (cMethod) {
            0 -> return activate((type as MyLibraryItemDownloader))
            else -> return loadBundles((type as Service))
        }
    }

    private fun loadBundles(service: Service): List<Bundle> {
        val currentBundle = Ref.ObjectRef<Bundle?>()
        val bundleTimestamp = Ref.LongRef()
        val bundleList = ArrayList<Bundle>()
        val groups = ArrayList<Any>()
        val request = ApiRequest("get-bundles", false)

        val bundleElement = request.root.getChild("bundles").getChild("bundle")
        val bundleGroupElement = request.root.getChild("bundle-groups").getChild("bundle-group")

        bundleElement.setStartElementListener(BundleListener(currentBundle, service, bundleTimestamp, bundleList))

        val bundleItemElement = bundleElement.getChild("cids")
        bundleItemElement?.getChild("item")?.setStartElementListener(BundleInfoListener(currentBundle))

        bundleGroupElement.setStartElementListener(ElementStartListener(groups, 1))

        request.execute(service, null)

        // contains compares with equals, so a group entry of another type than bundle.id never
        // matches and leaves the bundle standalone.
        for (bundle: Bundle in bundleList) {
            bundle.isStandalone = !groups.contains(bundle.id)
        }

        return bundleList
    }

    private fun activate(downloader: MyLibraryItemDownloader): Any? {
        return downloader.downloadActivation()
    }
}

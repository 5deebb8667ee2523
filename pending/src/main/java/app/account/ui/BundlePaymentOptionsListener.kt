/*
 * Routes taps and requests from the bundle catalog to the payment options fragment's view model.
 * Bundle, newspaper-bundle and product taps start a purchase with the fragment's activity, while
 * image loads and refreshes are passed straight through. Only the fragment is held, so each call
 * reads its current view model and activity.
 */
package app.account.ui

import android.graphics.Bitmap
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import mj.BundleCatalog.BundleActionListener
import of.ImageRequestParams

class BundlePaymentOptionsListener(val fragment: BundlePaymentOptionsFragment) : BundleActionListener {

    override fun onBundleClicked(bundle: Bundle) {
        // A plain bundle purchase passes null for the newspaper info, and requireActivity throws
        // if the fragment is not attached.
        fragment.viewModel.purchaseBundle(fragment.requireActivity(), bundle, null)
    }

    override fun onProductClicked(iapProduct: IapProduct) {
        fragment.viewModel.purchaseProduct(fragment.requireActivity(), iapProduct)
    }

    override fun loadImage(params: ImageRequestParams, callback: (Bitmap?) -> Unit) {
        // When the fragment is detached the load is skipped and the callback is never invoked.
        fragment.activity?.let {
            fragment.viewModel.loadImage(it, params, callback)
        }
    }

    override fun onNewspaperBundleClicked(newspaperBundleInfo: NewspaperBundleInfo, bundle: Bundle) {
        fragment.viewModel.purchaseBundle(fragment.requireActivity(), bundle, newspaperBundleInfo)
    }

    override fun onRefresh() {
        fragment.viewModel.refresh()
    }
}

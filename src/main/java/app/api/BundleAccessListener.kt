package app.api

import android.sax.StartElementListener
import app.ui.IssueAccessState
import org.xml.sax.Attributes

/**
 * A bundle element of get-subscription-status: the account holds that bundle, which is added to
 * the access state being read.
 */
class BundleAccessListener(private val state: IssueAccessState) : StartElementListener {
    override fun start(attributes: Attributes) {
        val bundleId = attributes.getValue("bundle-id") ?: attributes.getValue("id")
        state.bundles.add(IssueAccessState.BundleAccess(bundleId, attributes.getValue("product-id")))
    }
}

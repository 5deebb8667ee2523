/*
 * Turns each bundle-info start element into a NewspaperBundleInfo and adds it to the bundle in the
 * shared reference. Excluded entries return before adding, and entries seen while the reference is
 * still null are dropped.
 */
package app.api

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class BundleInfoListener(val bundle: Ref.ObjectRef<Bundle?>) : StartElementListener {

    override fun start(attributes: Attributes) {
        val info = NewspaperBundleInfo(attributes).also { if (it.isExcluded) return }
        bundle.element?.newspapers?.add(info)
    }
}

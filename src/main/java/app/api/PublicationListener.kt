package app.api

import android.sax.StartElementListener
import app.bundles.UserBundle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class PublicationListener(val current: Ref.ObjectRef<UserBundle?>, val service: Service?) : StartElementListener {

    /**
     * Items seen before any user bundle are dropped, because current is null. Each publication is
     * tagged with this service's id; without a service the id stays unknown (-1).
     */
    override fun start(attributes: Attributes) {
        current.element?.publications?.add(
            with(CatalogItem.Holder()) {
                item.timestamp = service?.id ?: -1L
                item.title = attributes.getValue("publication-name")
                item.cid = attributes.getValue("publication-cid")
                item
            }
        )
    }
}

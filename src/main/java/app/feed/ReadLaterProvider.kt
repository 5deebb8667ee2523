/*
 * A collection provider with the publication filter on and no placeholder item when a page comes
 * back empty.
 */
package app.feed

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class ReadLaterProvider constructor(srv: Service?, userId: String?, collection: Collection?) :
        CollectionProvider(srv, userId, collection, contentProxy = true, filterEnabled = true) {

    override fun hasPlaceholder(): Boolean {
        return false
    }
}

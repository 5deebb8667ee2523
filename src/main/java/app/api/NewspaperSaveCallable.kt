/*
 * Applies a my-newspapers change locally in a fixed order: it records the add or remove in the
 * owner's analytics, sets the item's state in the catalog repository, then posts a PanelEvent.
 * updateMyNewspaper runs it before sending the server request.
 */
package app.api

import app.reader.toolbar.PanelEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import events.EventBus
import java.util.concurrent.Callable

class NewspaperSaveCallable(val add: Boolean, val owner: MyNewspapersRepository, val newspaper: CatalogItem, val service: Service?) : Callable<Unit> {
    override fun call() {
        if (add) owner.settings.trackAdd(newspaper)
        else owner.settings.trackRemove(newspaper)

        owner.catalogRepository.setMyNewspaper(newspaper.cid, service, add)
        EventBus.instance.post(PanelEvent(newspaper))
    }
}

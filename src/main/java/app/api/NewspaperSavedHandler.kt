/*
 * Marks a catalog item as one of my newspapers in the repository's catalog and posts a PanelEvent
 * for it. Because isAdd is fixed at true, this handler only ever adds.
 */
package app.api

import app.reader.toolbar.PanelEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import events.EventBus

class NewspaperSavedHandler(val repository: MyNewspapersRepository, val service: Service) : Function1<CatalogItem, Unit> {
    val isAdd = true

    override fun invoke(item: CatalogItem) {
        repository.catalogRepository.setMyNewspaper(item.cid, service, isAdd)
        EventBus.instance.post(PanelEvent(item))
    }
}

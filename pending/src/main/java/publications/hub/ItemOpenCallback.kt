/*
 * Forwards each open-item event from the view model to the hub fragment, passing only the event's
 * item to openItem.
 */
package publications.hub

import app.catalog.books.PublicationsViewModelBase
import kotlin.jvm.functions.Function1

class ItemOpenCallback(private val fragment: PublicationsHubFragment): Function1<PublicationsViewModelBase.OpenItem, Unit> {
    override fun invoke(p1: PublicationsViewModelBase.OpenItem) {
        fragment.openItem(p1.item)
    }
}

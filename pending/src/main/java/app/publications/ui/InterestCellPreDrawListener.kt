/*
 * Starts loading an interest's image just before an interest cell is drawn, once layout has given
 * the cell a width. It retags the cell with the interest's hash, then builds a catalog source
 * mapped through an image URL builder sized to that width. Results are moved to the main scheduler
 * and handed to an image callback that carries the new tag. The subscription is added to the
 * host's disposables.
 */
package app.publications.ui

import android.view.ViewTreeObserver
import app.callbacks.Callbacks
import app.consumers.ConsumerAdapter
import app.functions.FunctionAdapter
import catalog2.Interest
import catalog2.SmartFlowImageUrlBuilder
import app.observers.ResultObserver
import app.operators.MappedSource
import app.schedulers.MainScheduler
import app.session.UserSession
import app.sources.Catalog
import com.evsanor.pressreader.android.publications.view.InterestImageCallback
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import com.evsanor.pressreader.android.publications.view.ThumbnailHost

class InterestCellPreDrawListener(
    private val cell: SearchResultsInterestCell,
    private val expectedTag: Int,
    private val owner: ThumbnailHost,
    private val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Unregistering first makes the work run only once for each registration.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        // A changed tag means the cell now shows another item, so nothing is loaded.
        if (cell.tag == expectedTag) {
            val owner = owner
            val cell = cell
            val interest = interest
            val itemId = interest.hashCode()
            // The same value is passed to the image callback below, which ties the request to this
            // tag.
            cell.tag = itemId
            // An interest without an image id gets the new tag but no load.
            if (interest.imageId != null) {
                val extent = cell.width
                var disposables = owner.disposables
                var user = UserSession.getInstance()
                var catalog = Catalog(user)
                var urlBuilder = SmartFlowImageUrlBuilder(interest, extent)
                var bitmaps = FunctionAdapter(urlBuilder, 2)
                var mapped = MappedSource(catalog, bitmaps)
                var subscribe = mapped.observeOn(MainScheduler.get())
                var bind = InterestImageCallback(cell, itemId, owner, extent)
                var consumer = ConsumerAdapter(bind, 5)
                var observer = ResultObserver(consumer, Callbacks.ON_ERROR)
                subscribe.subscribe(observer)
                disposables.add(observer)
            }
        }
        // Returning true lets the current draw go ahead.
        return true
    }

}

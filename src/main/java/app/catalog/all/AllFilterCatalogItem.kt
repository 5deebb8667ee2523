/*
 * Creates a NewspaperItem fixed to the All filter option and passes its other constructor
 * arguments straight to the parent.
 */
package app.catalog.all

import android.content.Context
import android.view.View
import app.library.thumbnails.NewspaperItem
import app.ui.IssueDetails
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable

class AllFilterCatalogItem(
        newspaper: IssueDetails,
        subscription: CompositeDisposable,
        baseUrl: String,
        imageVersion: Int,
        cols: Int
) : NewspaperItem(
        newspaper,
        subscription,
        baseUrl,
        imageVersion,
        cols,
        NewspaperFilter.NewspaperFilterOption.All) {

    /**
     * This empty override does not call the parent's bind, so binding this item leaves the given
     * view untouched.
     */
    override fun bind(context: Context, view: View, smart: Boolean) {}
}

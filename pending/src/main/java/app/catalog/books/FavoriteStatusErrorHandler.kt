/*
 * Runs when a favorite-status request fails. It rebuilds a FavoriteStatus from the publication's
 * stored subscribed flag and title, and hands the server-contact error text to statusMessage.
 */
package app.catalog.books

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

class FavoriteStatusErrorHandler(
    private val viewModel: PublicationDetailsViewModel,
    private val publication: CatalogItem
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        // The third argument is always false, and a null title becomes an empty string.
        viewModel.favoriteStatus.l(
            FavoriteStatus(
                publication.subscribed,
                publication.title ?: "",
                false,
            )
        )
        viewModel.statusMessage.l(viewModel.resourcesManager.getString(R.string.error_contacting_server))
    }
}

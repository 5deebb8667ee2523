/*
 * When run, builds a FavoriteStatus from the newspaper's favorite flag and cid, with a null cid
 * sent as an empty string, and passes it to viewModel.favoriteStatus.l.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.core.catalog.Newspaper

internal class FavoriteStatusUpdater(private val viewModel: PublicationDetailsViewModel, val newspaper: Newspaper) :
    xp.a_2 {

    override fun run() {
        viewModel.favoriteStatus.l(
            FavoriteStatus(newspaper.isFavorite, newspaper.cid ?: "", true)
        )
    }
}

package thumbnails

import app.catalog.books.PublicationDetailsViewModel
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import io.reactivex.disposables.CompositeDisposable

/** One issue cell of a publication's details: the issue and how its thumbnail is shown. */
class IssueThumbnailItem(
    val withDates: Boolean,
    val viewModel: PublicationDetailsViewModel,
    val newspaper: CatalogItem,
    val disposables: CompositeDisposable,
    val query: String,
    val width: Int,
    val height: Int,
    val loading: Boolean,
    val thumbnailOption: Int,
    val selected: Boolean
)

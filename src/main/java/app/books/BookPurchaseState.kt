package app.books

import com.evsanor.pressreader.android.core.catalog.books.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct

/**
 * Whether the user owns a book: [Purchased] with the product that gives it, [Pending] while only
 * paid products are known, [NotPurchased] when there is no product at all. As the book service
 * answers it: [Granted] with the account's access, [Purchasable] with the products that sell it,
 * [Unavailable] for a book it cannot tell of.
 */
sealed class BookPurchaseState {
    class Purchased(val product: BookPurchaseProduct) : BookPurchaseState()

    object Pending : BookPurchaseState()

    object NotPurchased : BookPurchaseState()

    class Granted(val status: BookAccessStatus) : BookPurchaseState()

    class Purchasable(val products: List<BookPurchaseProduct>) : BookPurchaseState()

    object Unavailable : BookPurchaseState()
}

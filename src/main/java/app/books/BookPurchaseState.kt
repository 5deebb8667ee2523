package app.books

import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct

/**
 * Whether the user owns a book: [Purchased] with the product that gives it, [Pending] while only
 * paid products are known, [NotPurchased] when there is no product at all.
 */
sealed class BookPurchaseState {
    class Purchased(val product: BookPurchaseProduct) : BookPurchaseState()

    object Pending : BookPurchaseState()

    object NotPurchased : BookPurchaseState()
}

/*
 * Base of the book list states, built on ClaimOnce; InitialState is its only subtype in this file.
 */
package app.catalog.books

import app.ui.ClaimOnce

abstract class BookListState : ClaimOnce() {
    class InitialState : BookListState()
}

/*
 * Exposes the given book repository as a public read-only property.
 */
package app.library.books

import account.store.BookRepository
import app.library3.MyLibraryCatalog

internal class LibraryCatalogHolder (val booksRepository: BookRepository, myLibraryCatalog: MyLibraryCatalog)

/*
 * Exposes a book repository read-only; BookActionMapper downloads items through it.
 */
package app.library.books

import account.store.BookRepository

internal class LibraryBooksHolder (val booksRepository: BookRepository)

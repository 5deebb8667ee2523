/*
 * Exposes the given book repository as a public read-only property.
 */
package app.library.books

import account.store.BookRepository

internal class BooksRepositoryHolder (val booksRepository: BookRepository)

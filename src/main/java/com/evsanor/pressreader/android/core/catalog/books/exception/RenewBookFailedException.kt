package com.evsanor.pressreader.android.core.catalog.books.exception

/** A book's licence could not be renewed; the book is kept as a trial. */
class RenewBookFailedException : RuntimeException("Book licence renewal failed")

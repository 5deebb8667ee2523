package com.evsanor.pressreader.android.core.catalog.books.exception

/** The book service refused a licence: the book was downloaded on as many devices as it allows. */
class BookDownloadingLimitException : RuntimeException("Book download limit reached")

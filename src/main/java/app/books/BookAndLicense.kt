package app.books

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book

/** A book with its DRM licence, stored as JSON in a My Library row. */
class BookAndLicense(@JvmField val book: Book?, @JvmField val license: License?)

package app.async

import app.services.ServiceUrls
import com.evsanor.pressreader.android.core.ServiceManager

class BookUrlProvider(val serviceManager: ServiceManager) {
    /**
     * Read on every access; empty string when the bookService URL is unset.
     */
    val serviceUrl: String get() = ServiceUrls.bookService.url ?: ""
}

package app.purchase

import app.di2.AppComponent2
import app.api.ImageUrls

internal class ServiceNameLoader(private val owner: BundlePaymentViewModel) : xp.a_2 {

    override fun run() {
        val service = AppComponent2.instance().serviceManager().activeService()
        // Nothing is posted without an active service; the cast below throws unless e() yields a
        // String.
        service?.let {
            val imageUrls = ImageUrls.loadThumbnailUrls(it)
            owner.statusMessage.l(imageUrls.e() as String)
        }
    }
}

package app.purchase

import app.di2.AppComponent2
import app.api.ImageUrls
import io.reactivex.functions.Action

internal class ServiceNameLoader(private val owner: BundlePaymentViewModel) : Action {

    override fun run() {
        val service = AppComponent2.get().serviceManager.currentService
        // Nothing is posted without an active service; the request blocks until the thumbnail URL
        // is loaded.
        service?.let {
            val imageUrls = ImageUrls.loadThumbnailUrls(it)
            owner.statusMessage.postValue(imageUrls.blockingGet())
        }
    }
}

/*
 * Provides RxJava singles that fetch image and thumbnail base URLs and the client config, each
 * wrapped by ErrorFallback under a key built from the service name and call. Fetches run on the io
 * scheduler, and errors are replaced by a fixed URL or endpoint list before the fallback wrapper.
 * Thumbnail loading picks one URL at random and also publishes it to defaultSubject, which starts
 * as an empty string.
 */
package app.api

import app.di2.AppComponent2
import app.fallback.ErrorFallback
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Random

object ImageUrls {
    @JvmField
    val defaultSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    @JvmField
    val imageEndpoints = listOf("https://cdn-img.cydenex.example/display/docserver/getimage.aspx")

    // Picks one of the URLs at random and publishes it to defaultSubject
    private val randomUrlPicker =
        { strings: List<String> -> strings[Random().nextInt(strings.size)].also { defaultSubject.onNext(it) } }

    @JvmStatic
    fun loadImageUrls(service: Service?): Single<String> {
        return Single.fromCallable(ImagesUrlCall(service))
            .map { it as String }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem("https://cdn-res.cydenex.example/res/en-us/g3/t259784075/images/")
            .compose(ErrorFallback.forKey("${service?.name}/getImagesUrls"))
    }

    @JvmStatic
    fun loadThumbnailUrls(service: Service?): Single<String> {
        // The cast to Any throws on a null service inside the callable, so that case ends in
        // imageEndpoints.
        return Single.fromCallable { CallableTask(service as Any, 0).call() }
            .map { @Suppress("UNCHECKED_CAST") (it as List<String>) }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(imageEndpoints)
            .compose(ErrorFallback.forKey<List<String>>("${service?.name}/getThumbnailUrls"))
            .map(randomUrlPicker::invoke)
    }

    @JvmStatic
    fun fetchClientConfig(): Single<JsonElement> {
        return RestRequest(AppComponent2.getInstance().serviceManager.currentService, "v1/clientconfig").get()
            .compose(ErrorFallback.forKey("v1/clientconfig"))
    }
}

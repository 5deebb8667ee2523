package app.api

import app.fallback.ErrorFallback
import app.services.ServiceProvider
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.Random

/**
 * Builds image URL sources for a service. A null service still works, but its fallback keys then
 * start with "null".
 */
object ImageUrls {
    @JvmField
    val defaultSubject: rq.a_2<String> = rq.a_2.t("")

    /**
     * This list must stay non-empty, because the random picker calls nextInt with its size, and
     * nextInt(0) throws.
     */
    @JvmField
    val imageEndpoints = listOf("https://cdn-img.cydenex.example/display/docserver/getimage.aspx")

    // Picks one of the URLs at random and publishes it to defaultSubject
    private val randomUrlPicker =
        { strings: List<String> -> strings[Random().nextInt(strings.size)].also { defaultSubject.b(it) } }

    @JvmStatic
    fun loadImageUrls(service: Service?): up.u<String> {
        return up.u.q(ImagesUrlCall(service))
            .C(qq.a_2.c)
            .w("https://cdn-res.cydenex.example/res/en-us/g3/t259784075/images/")
            .f(ErrorFallback.forKey("${service?.getKey()}/getImagesUrls"))
    }

    @JvmStatic
    fun loadThumbnailUrls(service: Service?): up.u<String> {
        return up.u.q(ServiceCallable(service, 0))
            .C(qq.a_2.c)
            .w(imageEndpoints)
            .f(ErrorFallback.forKey("${service?.getKey()}/getThumbnailUrls"))
            .s(randomUrlPicker::invoke)
    }

    @JvmStatic
    fun fetchClientConfig(): up.u<JsonElement> {
        // The fallback key is the endpoint path alone, because the request always goes to the
        // provider's default service.
        return RestRequest(ServiceProvider.getService(), "v1/clientconfig").get().f(ErrorFallback.forKey("v1/clientconfig"))
    }
}

package images

import com.bumptech.glide.load.model.GlideUrl

/**
 * Builds the image requests Glide loads for article photos. The URL is the cache key, so a photo
 * loaded once is served from the cache afterwards.
 */
object RequestFactory {

    @JvmStatic
    fun forPhoto(url: String): GlideUrl = GlideUrl(url)
}

package imaging

import com.bumptech.glide.load.model.GlideUrl

/** A flag image for Glide: loaded from its url and cached under the country's ISO code. */
class FlagImageModel(url: String, val isoCode: String?) : GlideUrl(url) {

    override fun getCacheKey(): String = "flag:" + isoCode.orEmpty()
}

package imaging

import com.bumptech.glide.load.model.GlideUrl

/** A flag image for Glide: loaded from its url and cached under the country's ISO code, or under its url when there is no code. */
class FlagImageModel(url: String, val isoCode: String?) : GlideUrl(url) {

    override fun getCacheKey(): String = isoCode?.let { "flag:$it" } ?: super.getCacheKey()
}

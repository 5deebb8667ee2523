package images

/** An image to load by URL, as returned by thumbnails for their preview. */
data class ImageResult(val url: String)

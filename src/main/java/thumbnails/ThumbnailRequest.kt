package thumbnails

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * A cover wanted for an issue of a publication: the width it is shown at, in pixels, and whether
 * a high-resolution image is wanted.
 */
class ThumbnailRequest(val newspaperInfo: NewspaperInfo) {
    var targetWidth: Int = 0
    var highResolution: Boolean = false
}

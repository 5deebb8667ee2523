/*
 * Delivers a rendered bitmap only if the view still carries the tag it had when the request was
 * made.
 */
package app.onboarding

import android.graphics.Bitmap
import android.view.View

class ThumbnailCallback(private val imageView: View, private val viewTag: Int, private val callback: (Bitmap) -> kotlin.Unit) : Function1<Bitmap, Unit> {
    override fun invoke(image: Bitmap) {
        if (imageView.getTag() == viewTag) {
            callback(image)
        }
    }
}

/*
 * Glide target that asks for a square bitmap of the given size and passes the loaded bitmap to the
 * callback.
 */
package app.publications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapCallbackTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int) : CustomTarget<Bitmap>(size, size) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback(resource)
    }

    /**
     * Nothing to release, because the target keeps no reference to the bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

}

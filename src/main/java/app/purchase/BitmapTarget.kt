/*
 * Loads a bitmap at a square size-by-size and hands it to the callback once ready. Clearing does
 * nothing, and a failed load never reaches the callback.
 */
package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal class BitmapTarget(private val callback: (Bitmap) -> Unit, size: Int) :
    com.bumptech.glide.request.target.CustomTarget<Bitmap>(size, size) {

    override fun onLoadCleared(errorDrawable: Drawable?) {
        //noop
    }

    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        callback(resource)
    }
}

package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal class BitmapTarget(private val callback: (Bitmap) -> Unit, size: Int) :
    u5.d_2<Bitmap>(size) {

    /**
     * Load failures are ignored, so the callback only receives loaded bitmaps.
     */
    override fun n(errorDrawable: Drawable?) {
        //noop
    }

    override fun l(resource: Bitmap, transition: v5.d_2<in Bitmap>?) {
        callback(resource)
    }
}

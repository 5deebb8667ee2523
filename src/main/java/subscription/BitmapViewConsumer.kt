/*
 * Consumer whose kinds 0 to 4 hand the value to a stored function, while any other kind sets the
 * value, which may be null, as the bitmap of a SelectableViewPage target.
 */
package subscription

import android.graphics.Bitmap
import com.evsanor.pressreader.android.view.SelectableViewPage
import io.reactivex.functions.Consumer

class BitmapViewConsumer(val target: Any, val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> (target as (Any?) -> Unit)(value)
            1 -> (target as (Any?) -> Unit)(value)
            2 -> (target as (Any?) -> Unit)(value)
            3 -> (target as (Any?) -> Unit)(value)
            4 -> (target as (Any?) -> Unit)(value)
            else -> (target as SelectableViewPage).setImageBitmap(value as Bitmap?)
        }
    }
}

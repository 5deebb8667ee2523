/*
 * Function adapter: true makes the view VISIBLE, and false makes it GONE, freeing its space.
 */
package app.layout

import android.view.View
import kotlin.jvm.functions.Function1

class ViewVisibilitySetter(private val view: View) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

}

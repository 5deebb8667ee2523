/*
 * Removes the phone holder's current title layout listener from its summary view when a view it
 * watches detaches from the window. Attaching does nothing.
 */
package app.ralraro.ui

import android.view.View

class TitleDetachListener(val holder: PhoneArticleViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(v: View) {
        holder.summaryView!!.removeOnLayoutChangeListener(holder.layoutListener)
    }

    override fun onViewAttachedToWindow(v: View) {
    }
}

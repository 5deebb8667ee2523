/*
 * Removes the holder's title and description layout listeners when the title view leaves the
 * window; attaching does nothing.
 */
package app.ralraro.ui

import android.view.View

class DetachCleanupListener(val holder: SimilarArticleViewHolder) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
        holder.titleView.removeOnLayoutChangeListener(holder.textLayoutListener)
        holder.descriptionView?.removeOnLayoutChangeListener(holder.descriptionLayoutListener)
    }

}

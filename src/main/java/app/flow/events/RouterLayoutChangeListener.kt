/*
 * Forwards the router view's new width and height to the page selector held by the router's view
 * model.
 */
package app.flow.events

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class RouterLayoutChangeListener(private val routerFragment: FlowRouterFragment) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Only a changed, non-empty size is passed on
        if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            // Sizes are compared as differences, so a pure move does not count as a change. For
            // example, top 0→50 with bottom 400→450 gives -400 both times and is skipped.
            val width = right - left
            if (width > 0) {
                val height = bottom - top
                if (height > 0) {
                    routerFragment.viewModel.articlePreviewLayoutManager.updateSize(
                        routerFragment.getContext(),
                        width,
                        height
                    )
                }
            }
        }
    }
}

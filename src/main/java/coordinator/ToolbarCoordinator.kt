package coordinator

import androidx.appcompat.widget.Toolbar
import gestures.ScrollCoordinator

/**
 * Moves a toolbar with the article's scrolling: scrolling down hides it, scrolling up shows it
 * again, and it always shows at the top of the article. Over a lead picture the toolbar is
 * transparent until the picture has scrolled away.
 */
abstract class ToolbarCoordinator(
    private val toolbar: Toolbar,
    private val overImage: Boolean,
    initialScrollY: Int,
    private val callback: Callback,
) : ScrollCoordinator {

    interface Callback {
        fun showToolbar()
        fun hideToolbar()
        /** The toolbar over the picture becomes opaque ([opaque]) or transparent again. */
        fun onToolbarOpacityChanged(opaque: Boolean) {}
    }

    private var shown = true
    private var opaque = !overImage || initialScrollY > toolbar.height

    override fun onScroll(scrollY: Int, deltaY: Int) {
        if (scrollY <= toolbar.height || deltaY < -SLOP) {
            if (!shown) {
                shown = true
                callback.showToolbar()
            }
        } else if (deltaY > SLOP && shown) {
            shown = false
            callback.hideToolbar()
        }
        if (overImage) {
            val nowOpaque = scrollY > toolbar.height
            if (nowOpaque != opaque) {
                opaque = nowOpaque
                callback.onToolbarOpacityChanged(nowOpaque)
            }
        }
    }

    private companion object {
        const val SLOP = 8
    }
}

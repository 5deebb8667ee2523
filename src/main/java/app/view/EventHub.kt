package app.view

import android.graphics.Rect
import android.util.Pair
import android.util.TypedValue
import android.view.View
import app.di2.AppComponent2
import display.DisplayUtils

/**
 * Measures of the screen and its bars that layout code needs without a view at hand: the height
 * of the top bar (the toolbar, the theme's action bar size) and of the bottom bar (same size), the
 * screen size, and view rectangles in another view's coordinates.
 */
object EventHub {

    private fun actionBarSize(): Int {
        val context = AppComponent2.get().appContext
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else {
            (56 * DisplayUtils.density).toInt()
        }
    }

    @JvmStatic
    fun getTopBarHeight(): Int = actionBarSize()

    @JvmStatic
    fun getBottomBarHeight(): Int = actionBarSize()

    /** Width and height of the screen in pixels. */
    @JvmStatic
    fun getScreenSize(): Pair<Int, Int> {
        val size = DisplayUtils.getScreenSize(AppComponent2.get().appContext)
        return Pair(size.x, size.y)
    }

    /** The bounds of view in root's coordinates, written to target; rootRect gets root's own. */
    @JvmStatic
    fun getViewBounds(view: View, rootRect: Rect, targetRect: Rect) {
        val root = view.rootView
        root.getGlobalVisibleRect(rootRect)
        view.getGlobalVisibleRect(targetRect)
        targetRect.offset(-rootRect.left, -rootRect.top)
    }

    /** The part of view visible on screen, written to rect, clipped to bounds. */
    @JvmStatic
    fun getVisibleRect(view: View?, rect: Rect, bounds: Rect) {
        if (view == null || !view.getGlobalVisibleRect(rect)) {
            rect.setEmpty()
            return
        }
        if (!rect.intersect(bounds)) {
            rect.setEmpty()
        }
    }
}

/*
 * Fades the toolbar background from the theme's toolbar_bg color toward toolbar_bg_scrolled as the
 * list scrolls. The blend uses a scroll fraction measured against the toolbar height. While
 * adapter updates are pending, the fraction is forced to 0, so the start color shows; a fraction
 * of 0.5 gives the halfway blend.
 */
package app.channels.ui

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.util.getScrollFraction
import app.util.getThemeColor
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.evsanor.globe2go.android.R

class ToolbarFadeScrollListener(private val toolbar: Toolbar) : RecyclerView.OnScrollListener() {

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    val scrollFraction = if (recyclerView.hasPendingAdapterUpdates()) 0f else {
      recyclerView.getScrollFraction(toolbar.height)
    }

    val themeContext = recyclerView.context
    val containerBackground =
      themeContext.getThemeColor(R.color.toolbar_bg)
    val containerForeground =
      themeContext.getThemeColor(R.color.toolbar_bg_scrolled)

    ArgbEvaluatorCompat.getInstance().evaluate(
      scrollFraction,
      containerBackground,
      containerForeground
    ).toInt().also {
      toolbar.setBackgroundColor(it)
    }
  }
}

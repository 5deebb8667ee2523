/*
 * Animates toolbar views as the app bar scrolls. Each offset becomes a fraction that fades and
 * scales the icon, fades the button, and scales and shifts the host's holder view; it also sets
 * the host's collapsed flag.
 */
package app.reading.ui

import android.view.View
import android.widget.Button
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.globe2go.android.R
import kotlin.math.abs

class ToolbarOffsetListener(private val appBarLayout: AppBarLayout, private val translationDistance: Int, private val host: ArticlePrintingListener, private val button: Button)
    : AppBarLayout.OnOffsetChangedListener {

    private val scaleMin = 0.6f

    override fun onOffsetChanged(appbarLayout: AppBarLayout, i: Int) {
        // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed. For
        // example, with a range of 200 and an offset of -100, percentage is 0.5,
        // collapsePercentage is 0.5 and the holder scale is 0.6 + 0.4 * 0.5 = 0.8.
        val percentage = abs(i / appBarLayout.totalScrollRange.toFloat())
        val collapsePercentage = 1 - percentage
        val scaleThing = scaleMin + (1 - scaleMin) * collapsePercentage
        // transThing is 0 when fully expanded and translationDistance when fully collapsed, so the
        // holder slides left by up to that distance.
        val transThing = -translationDistance * collapsePercentage + translationDistance
        // The flag is true only when the exact float value is 0, that is, at full collapse.
        host.isCollapsed = collapsePercentage == 0f

        val icon = appbarLayout.findViewById<View>(R.id.iv_icon)
        icon.alpha = collapsePercentage
        icon.scaleX = collapsePercentage
        icon.scaleY = collapsePercentage

        button.alpha = collapsePercentage

        host.holder.translationX = -transThing
        host.holder.scaleX = scaleThing
        host.holder.scaleY = scaleThing
    }
}

/*
 * Shifts the header icon horizontally by the app bar's scrolled fraction times maxTranslation, but
 * only while the order container is visible.
 */
package app.access

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import pk.FragmentOrderBinding

class AppBarOffsetListener(private val binding: FragmentOrderBinding, private val maxTranslation: Float) : AppBarLayout.d_2 {
    override fun a(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
        if (totalScrollRange != 0f && binding.orderContainer.visibility == View.VISIBLE) {
            val expandedPercentage = verticalOffset / totalScrollRange
            // Example: an offset of -50 over a range of 200 with maxTranslation 40 gives
            // abs(-0.25) * 40 = 10 pixels.
            binding.headerIcon.translationX = Math.abs(expandedPercentage) * maxTranslation
        }
    }
}

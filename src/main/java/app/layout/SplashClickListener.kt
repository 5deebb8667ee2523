/*
 * Dispatches a click by kind to one of four actions on the stored object: a try-for-free callback,
 * resetting a text-size seek bar, opening recommended articles, or closing an article details
 * fragment.
 */
package app.layout

import android.view.View
import android.widget.SeekBar
import articles.ArticleDetailsFragment
import listeners.ArticleListener
import app.di2.AppComponent2
import app.seltanix.render.ArticleTextStyler

class SplashClickListener(private val thisObj: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val t = thisObj as SplashScreenFragment
                t.listener?.onTryForFreeClick()
            }
            1 -> {
                val t = thisObj as SeekBar
                ArticleTextStyler.resetTextSize()
                // Centers the bar and offsets it by the saved text scale; with max 10, z is 5, and
                // a scale of -2 gives progress 3.
                val z = (t.max + 1) / 2
                t.progress = z + AppComponent2.get().userSettings.textScale
            }
            2 -> {
                val t = thisObj as ArticleListener
                t.openRecommended(false)
            }
            else -> {
                val t = thisObj as ArticleDetailsFragment
                t.handleCloseClick()
            }
        }
    }
}

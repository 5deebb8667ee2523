package app.fontsize

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.di2.AppComponent2
import app.layout.SplashClickListener
import app.seltanix.render.ArticleTextStyler
import com.evsanor.globe2go.android.R
import display.DisplayUtils

/**
 * The text size control of the font size sheet: a small and a large "A" around a bar of the seven
 * text size steps (-3..3, the middle is the default size), and a reset button. Moving the bar
 * steps the stored size through ArticleTextStyler, which tells the article views to restyle.
 */
class FontSizeItem {

    fun createView(context: Context): View {
        val padding = (16 * DisplayUtils.density).toInt()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding)
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val bar = SeekBar(context).apply {
            max = STEPS - 1
            progress = MIDDLE + AppComponent2.get().userSettings.textScale
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) applyScale(progress - MIDDLE)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        row.addView(label(context, 12f))
        row.addView(bar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(label(context, 22f))
        column.addView(row)
        val reset = TextView(context).apply {
            setText(R.string.btn_reset)
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener(SplashClickListener(bar, 1))
        }
        column.addView(reset, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        return column
    }

    private fun label(context: Context, sizeSp: Float) = TextView(context).apply {
        text = "A"
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        val margin = (8 * DisplayUtils.density).toInt()
        setPadding(margin, 0, margin, 0)
    }

    /** Steps the stored text size to [scale]; each step is posted to the article views. */
    private fun applyScale(scale: Int) {
        val styler = ArticleTextStyler.INSTANCE
        var current = AppComponent2.get().userSettings.textScale
        while (current < scale && current < MIDDLE) {
            styler.increaseScale()
            current++
        }
        while (current > scale && current > -MIDDLE) {
            styler.decreaseScale()
            current--
        }
    }

    companion object {
        /** Seven steps: -3..3 around the default size. */
        const val STEPS = 7
        const val MIDDLE = 3
    }
}

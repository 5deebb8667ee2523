/*
 * Each add method makes one view, sets its id, text or drawable and colors, then passes it to the
 * private add, which appends it to root. The view is returned so the caller can change it further.
 * Views stack in the order of the add calls, and the caller places root in its own layout.
 */
package view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import button.ButtonColors

/**
 * Builds a simple card in code: a vertical column of titles, texts, images and buttons, each
 * added below the previous one with its own top and bottom spacing in pixels.
 */
class CardBuilder(val context: Context) {

    val root: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    fun addTitle(
        textRes: Int,
        paddingTop: Int,
        paddingBottom: Int,
        textSize: Float = 0f,
        typeface: Typeface? = Typeface.DEFAULT_BOLD,
        textColor: Int = 0,
        gravity: Int = Gravity.START,
        viewId: Int = View.NO_ID
    ): TextView {
        val view = TextView(context)
        view.id = viewId
        view.setText(textRes)
        // Zero or less keeps the TextView's default size. A positive size is in pixels, not sp, so
        // 48f is 48 px on every screen.
        if (textSize > 0f) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        view.typeface = typeface
        // 0 keeps the default color, so fully transparent black (0) cannot be chosen here.
        if (textColor != 0) view.setTextColor(textColor)
        view.gravity = gravity
        add(view, paddingTop, paddingBottom, 0, 0)
        return view
    }

    fun addText(
        textRes: Int,
        paddingTop: Int,
        paddingBottom: Int,
        textColor: Int,
        gravity: Int = Gravity.START,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        maxWidth: Int = 0,
        viewId: Int = View.NO_ID
    ): TextView {
        val view = TextView(context)
        view.id = viewId
        view.setText(textRes)
        view.setTextColor(textColor)
        view.gravity = gravity
        // 0 or less leaves the width unbounded; otherwise the text wraps at that many pixels.
        if (maxWidth > 0) view.maxWidth = maxWidth
        add(view, paddingTop, paddingBottom, marginStart, marginEnd)
        return view
    }

    fun addImage(drawableRes: Int, paddingTop: Int, paddingBottom: Int): ImageView {
        val view = ImageView(context)
        view.setImageResource(drawableRes)
        view.adjustViewBounds = true
        add(view, paddingTop, paddingBottom, 0, 0)
        return view
    }

    fun addButton(
        textRes: Int,
        paddingTop: Int,
        paddingBottom: Int,
        colors: ButtonColors,
        viewId: Int = View.NO_ID
    ): Button {
        val view = Button(context)
        view.id = viewId
        view.setText(textRes)
        // colors holds color resource ids, not color values; each id is resolved through
        // ContextCompat against the builder's context.
        view.setBackgroundColor(ContextCompat.getColor(context, colors.backgroundColorRes))
        view.setTextColor(ContextCompat.getColor(context, colors.textColorRes))
        add(view, paddingTop, paddingBottom, 0, 0)
        return view
    }

    /**
     * Every child wraps its content. The padding arguments become top and bottom margins in
     * pixels. Start and end follow layout direction, so in a right-to-left layout start is the
     * right side.
     */
    private fun add(view: View, top: Int, bottom: Int, start: Int, end: Int) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = top
        params.bottomMargin = bottom
        params.marginStart = start
        params.marginEnd = end
        root.addView(view, params)
    }
}

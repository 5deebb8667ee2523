package app.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.evsanor.globe2go.android.R

/**
 * Builds a simple message screen in code, top to bottom: an image, a title, a text and buttons,
 * centred in a vertical [layout]. Margins are in pixels; [textSize] is the body text size in sp
 * (the title is drawn larger and bold).
 */
class ViewBuilder(val context: Context, private val textSize: Int) {

    val layout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun params(marginTop: Int, marginStart: Int = 0, marginEnd: Int = 0) =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = marginTop
            leftMargin = marginStart
            rightMargin = marginEnd
            gravity = Gravity.CENTER_HORIZONTAL
        }

    private fun textOf(text: Any): CharSequence = if (text is Int) context.getString(text) else text.toString()

    fun addImage(@DrawableRes resId: Int, marginTop: Int, tint: Int? = null): ImageView =
        ImageView(context).apply {
            setImageResource(resId)
            if (tint != null) setColorFilter(tint)
            this@ViewBuilder.layout.addView(this, params(marginTop))
        }

    /** [title] is a string resource id or the text itself. */
    fun addTitle(title: Any, marginTop: Int, @IdRes id: Int = View.NO_ID, color: Int? = null): TextView =
        TextView(context).apply {
            this.id = id
            text = textOf(title)
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 1.5f)
            if (color != null) setTextColor(color)
            this@ViewBuilder.layout.addView(this, params(marginTop))
        }

    /** [text] is a string resource id or the text itself. */
    fun addText(text: Any, marginTop: Int, marginStart: Int = 0, marginEnd: Int = 0, @IdRes id: Int = View.NO_ID, color: Int? = null): TextView =
        TextView(context).apply {
            this.id = id
            this.text = textOf(text)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            if (color != null) setTextColor(color)
            this@ViewBuilder.layout.addView(this, params(marginTop, marginStart, marginEnd))
        }

    fun addButton(@StringRes textRes: Int, marginTop: Int, listener: View.OnClickListener, @IdRes id: Int = View.NO_ID): Button =
        Button(context).apply {
            this.id = id
            setText(textRes)
            setOnClickListener(listener)
            this@ViewBuilder.layout.addView(this, params(marginTop))
        }

    /** A borderless text button under the others (a "not now" choice). */
    fun addLink(listener: View.OnClickListener, @IdRes id: Int = View.NO_ID, @StringRes textRes: Int = R.string.btn_cancel): TextView =
        TextView(context).apply {
            this.id = id
            setText(textRes)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            isClickable = true
            setOnClickListener(listener)
            this@ViewBuilder.layout.addView(this, params(0))
        }
}

package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import display.DisplayUtils

/**
 * The state shown in place of a list while it cannot show items: a spinner while loading, or a
 * message (empty result, error) with a retry button.
 */
class LoadingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    val progress: ProgressBar = ProgressBar(context)
    val message: TextView = TextView(context)
    val button: Button = Button(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        val padding = (16 * DisplayUtils.density).toInt()
        column.setPadding(padding, padding, padding, padding)
        message.gravity = Gravity.CENTER
        button.setText(android.R.string.ok)
        column.addView(progress, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        column.addView(message, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        column.addView(button, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showLoading()
    }

    fun showLoading() {
        visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
        button.visibility = View.GONE
    }

    /** Shows [text]; with [retry] the button is offered to try again. */
    fun showMessage(text: CharSequence?, retry: Boolean = false) {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        message.text = text
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.visibility = if (retry) View.VISIBLE else View.GONE
    }

    /** The list has items: the status is hidden. */
    fun hide() {
        visibility = View.GONE
    }
}

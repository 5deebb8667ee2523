package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.flow.events.FlowClickListener
import display.DisplayUtils

/**
 * One row of a settings screen: a title, an optional summary, and what a tap on it does
 * ([onClickCallback]).
 */
class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val titleView = TextView(context)
    val summaryView = TextView(context)

    var onClickCallback: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * DisplayUtils.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(titleView)
        addView(summaryView)
        summaryView.visibility = GONE
        // FlowClickListener's default kind runs onClickCallback.
        setOnClickListener(FlowClickListener(this, 5))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setSummary(summary: CharSequence?) {
        summaryView.text = summary
        summaryView.visibility = if (summary.isNullOrEmpty()) GONE else VISIBLE
    }
}

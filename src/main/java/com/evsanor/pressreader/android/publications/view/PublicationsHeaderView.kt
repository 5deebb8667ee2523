package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The title row over a hub section. When the section can be opened as a full list, the row is
 * clickable and tells its listener.
 */
class PublicationsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onHeaderClick()
    }

    var listener: Listener? = null
        set(value) {
            field = value
            isClickable = value != null
        }

    val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    val subtitleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView)
        addView(subtitleView)
        setOnClickListener { listener?.onHeaderClick() }
        isClickable = listener != null
    }

    fun bind(title: String, subtitle: String) {
        titleView.text = title
        subtitleView.text = subtitle
        subtitleView.visibility = if (subtitle.isEmpty()) GONE else VISIBLE
    }
}

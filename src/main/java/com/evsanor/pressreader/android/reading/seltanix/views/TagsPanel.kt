package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.article.model.Tag
import display.DisplayUtils

/**
 * The tags (interests) of an article as a row of chips; a tap opens the feed of that tag.
 */
class TagsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    interface Listener {
        fun onFeedLoaded(tag: Tag)
    }

    private val row = LinearLayout(context)
    private var listener: Listener? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setTags(tags: List<Tag>) {
        row.removeAllViews()
        val padding = (8 * DisplayUtils.density).toInt()
        for (tag in tags) {
            val chip = TextView(context)
            chip.text = tag.name
            chip.setPadding(padding, padding / 2, padding, padding / 2)
            chip.setOnClickListener { if (isClickable) listener?.onFeedLoaded(tag) }
            row.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = padding })
        }
    }
}

package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import thumbnails.IssueThumbnailItem
import java.text.SimpleDateFormat
import java.util.Locale

/** An issue's cell: its title, or its issue date where the title is replaced with the date. */
class ThumbnailView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var replaceTitleWithDate = false

    fun setReplaceTitleWithDate(replace: Boolean) {
        replaceTitleWithDate = replace
    }

    fun bind(item: IssueThumbnailItem) {
        val date = item.newspaper.issueDate
        text = if (replaceTitleWithDate && item.withDates && date != null) {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
        } else item.newspaper.title
    }

    fun recycle() {
        text = null
        tag = null
    }
}

package com.evsanor.pressreader.android.oem.publications.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.library.thumbnails.NewspaperItem

/**
 * The issue thumbnail of the order screen: the bound newspaper item draws itself into this view
 * (in smart mode).
 */
class OrderThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var item: NewspaperItem? = null
        private set

    fun bind(item: NewspaperItem) {
        this.item = item
        item.bind(context, this, true)
    }

    /** Draws the bound item once the view is laid out, when it has its final size. */
    fun prepareThumbnail() {
        post { item?.bind(context, this, true) }
    }
}

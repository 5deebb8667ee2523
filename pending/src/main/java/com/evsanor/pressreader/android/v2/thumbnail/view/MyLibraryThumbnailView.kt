/*
 * Shows a library thumbnail whose image tint and frame follow the thumbnail's visibilitySubject,
 * like MyLibraryListItemView but without a listen button. The constructor adjusts the root gravity
 * for right-to-left display and sets the date text size. bind casts the model to
 * MyLibraryThumbnail, throwing for other item types, and adds lambdas for the visibility and
 * selection subjects to subscriptions; the selection lambda forwards the model to onItemEvent.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.library.thumbnails.MyLibraryThumbnail
import app.library.thumbnails.NewspaperItem
import listeners.ThumbnailLongClickListener
import display.DisplayUtils
import com.evsanor.globe2go.android.R

class MyLibraryThumbnailView : ThumbnailView {

    @JvmField
    var usingSelectionFrame: Boolean = false

    @JvmField
    val subscriptions = wp.a_2()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
       // In right-to-left layouts the root LinearLayout's gravity is set to LEFT, an absolute
       // direction that does not flip with layout direction.
       if (DisplayUtils.isRtl()) {
          (findViewById<View>(R.id.root_view) as LinearLayout).gravity = Gravity.LEFT
       }
       // getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX
       // to keep it from being scaled again.
       val size = resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size)
       (findViewById<View>(R.id.date) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    override fun bind(model: NewspaperItem) {
        super.bind(model)

        val thumbnail = model as MyLibraryThumbnail

        setOnLongClickListener(ThumbnailLongClickListener(thumbnail))

        subscriptions.b(thumbnail.visibilitySubject.o { isSelected ->
            val imageView = findViewById<ImageView>(R.id.thumbnail)
            val bg = findViewById<View>(R.id.thumbnail_frame)
            // With the frame on, selection shows the selected background and a grey tint, and
            // deselection clears both; with it off, only a green tint is toggled.
            if (usingSelectionFrame) {
                if (isSelected) {
                    bg.background = m0.b_2.c_2.b(context, R.drawable.downloaded_publication_bg_selected)
                    imageView.setColorFilter(p0.a_2.b(m0.b_2.d_2.a(context, R.color.grey_3)), PorterDuff.Mode.MULTIPLY)
                } else {
                    bg.background = null
                    imageView.clearColorFilter()
                }
            } else {
                if (isSelected) {
                    imageView.setColorFilter(p0.a_2.b(m0.b_2.d_2.a(context, R.color.pressreader_main_green)), PorterDuff.Mode.MULTIPLY)
                } else {
                    imageView.clearColorFilter()
                }
            }
        })
        subscriptions.b(thumbnail.selectionSubject.o {
            onItemEvent(model)
        })
    }

    override fun unbind() {
        super.unbind()
        subscriptions.d()
    }

    companion object {
        @JvmField
        val initialPosition = 0
    }

    fun setUsingSelectionFrame(usingSelectionFrame: Boolean) {
        this.usingSelectionFrame = usingSelectionFrame
        // 2 dp in pixels, truncated by toInt, e.g. 6 px at density 3.
        val padding = if (this.usingSelectionFrame) (2 * DisplayUtils.density).toInt() else 0
        findViewById<View>(R.id.thumbnail_frame).setPadding(padding, padding, padding, padding)
    }
}

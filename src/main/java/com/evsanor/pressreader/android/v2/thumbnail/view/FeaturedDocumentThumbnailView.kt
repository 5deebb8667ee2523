/*
 * Inflates the layout given by getLayoutId into itself and calls setThumbnailSizeExplicit(true)
 * when the thumbnail's layout width and height are both something other than WRAP_CONTENT.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evsanor.globe2go.android.R

open class FeaturedDocumentThumbnailView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        if (findViewById<View>(R.id.thumbnail).layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && findViewById<View>(R.id.thumbnail).layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setThumbnailSizeExplicit(true)
        }
    }

    fun setThumbnailSizeExplicit(thumbnailSizeExplicit: Boolean) {}

    /**
     * getLayoutId runs inside the constructor, so an override must not rely on the subclass's own
     * fields, which are not yet initialized.
     */
    open fun getLayoutId(): Int {
        return R.layout.thumbnail_view
    }
}

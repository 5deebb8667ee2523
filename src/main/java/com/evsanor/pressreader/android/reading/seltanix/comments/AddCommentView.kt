package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evsanor.globe2go.android.R
import items.CommentItem

/**
 * Writing a comment: its text and an optional picture from the gallery (picked with request
 * code 30001 and handed back through [handleGalleryImage]).
 */
class AddCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val input = EditText(context)
    val imagePreview = ImageView(context)
    val progressView: View = ProgressBar(context)

    /** The attachments of the comment, one view each in [itemsLayout]. */
    val itemsLayout = LinearLayout(context)
    val items = ArrayList<CommentItem>()

    /** The picture attached to the comment, if any. */
    var imageUri: Uri? = null
        private set

    init {
        orientation = VERTICAL
        id = R.id.add_comment_view
        input.setHint(R.string.add_comment)
        imagePreview.visibility = View.GONE
        imagePreview.adjustViewBounds = true
        progressView.visibility = View.GONE
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(imagePreview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        itemsLayout.orientation = VERTICAL
        addView(itemsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** A picture can be attached while nothing is being sent and none is attached yet. */
    fun canPickImage(): Boolean = progressView.visibility != View.VISIBLE && imageUri == null

    fun handleGalleryImage(uri: Uri?) {
        imageUri = uri
        if (uri == null) {
            imagePreview.visibility = View.GONE
        } else {
            imagePreview.setImageURI(uri)
            imagePreview.visibility = View.VISIBLE
        }
    }

    companion object {
        const val TAG = "AddCommentView"
    }
}

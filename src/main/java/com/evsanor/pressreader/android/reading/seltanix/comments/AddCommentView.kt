package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.article.model.Article
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import display.DisplayUtils
import items.CommentItem
import model.CommentImage

/**
 * Writing a comment: its text and its pictures, one picked from the gallery (request code 30001,
 * handed back through [handleGalleryImage]) and those already uploaded ([images], shown in
 * [imagesContainer]).
 */
class AddCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** What the comment is written on: the article and the service it goes to. */
    class CommentTarget(@JvmField val service: Service, @JvmField val article: Article)

    @JvmField
    var commentTarget: CommentTarget? = null

    val input = EditText(context)
    val imagePreview = ImageView(context)
    val progressView: View = ProgressBar(context)

    /** The attachments of the comment, one view each in [itemsLayout]. */
    val itemsLayout = LinearLayout(context)
    val items = ArrayList<CommentItem>()

    /** The uploaded pictures of the comment, shown in [imagesContainer]. */
    @JvmField
    val images = ArrayList<CommentImage>()

    @JvmField
    val imagesContainer = LinearLayout(context)

    /** Messages of the uploads: MESSAGE_UPLOADING shows the spinner, MESSAGE_UPLOADED hides it. */
    @JvmField
    val handler = Handler(Looper.getMainLooper()) { message ->
        progressView.visibility = if (message.what == MESSAGE_UPLOADING) View.VISIBLE else View.GONE
        true
    }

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
        imagesContainer.visibility = View.GONE
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(imagePreview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(imagesContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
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

    /** A view of an uploaded picture, for [container]. */
    fun createImageView(image: CommentImage, container: ViewGroup): ImageView {
        val size = (72 * DisplayUtils.density).toInt()
        return ImageView(container.context).apply {
            layoutParams = LayoutParams(size, size)
            contentDescription = image.url
        }
    }

    fun attachImageView(view: ImageView) {
        imagesContainer.addView(view)
    }

    /** The picture [image] was uploaded: it goes with the comment and shows under the text. */
    fun addImage(image: CommentImage) {
        handler.sendEmptyMessage(MESSAGE_UPLOADED)
        images.add(image)
        imagesContainer.visibility = View.VISIBLE
        val view = createImageView(image, imagesContainer)
        attachImageView(view)
        Glide.with(context).load(image.url).into(view)
        handleGalleryImage(null)
    }

    /** The comment was sent: the view is empty again. */
    fun clear() {
        input.setText("")
        images.clear()
        imagesContainer.removeAllViews()
        imagesContainer.visibility = View.GONE
        handleGalleryImage(null)
    }

    companion object {
        const val TAG = "AddCommentView"
        const val MESSAGE_UPLOADING = 200004
        const val MESSAGE_UPLOADED = 200005

        @JvmField
        val classMarker = 0
    }
}

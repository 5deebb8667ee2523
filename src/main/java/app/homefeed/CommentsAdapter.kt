package app.homefeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import comments.Comment
import display.DisplayUtils
import items.CommentItems
import model.ResponseHolder

/**
 * The posts of a comment thread, one row each: the author above the text and its pictures. Under
 * an article ([BaseCommentsThreadView.Listener]) the rows only show; on the comments screen
 * ([CommentListener]) each row offers to report the comment, and to delete it when the reader
 * wrote it. [threadParams] holds the options of the thread shown ("limit": at most that many
 * rows); [service] is the service the thread was loaded from, set by the view that shows it.
 */
open class CommentsAdapter private constructor(
    private val thread: ResponseHolder?,
    private val threadParams: Bundle,
    private val listener: BaseCommentsThreadView.Listener?,
    private val commentListener: CommentListener?,
) : RecyclerView.Adapter<CommentsAdapter.ItemHolder>() {

    constructor(thread: ResponseHolder?, threadParams: Bundle, listener: BaseCommentsThreadView.Listener?) :
            this(thread, threadParams, listener, null)

    constructor(response: ResponseHolder?, commentListener: CommentListener?, displayOptions: Bundle) :
            this(response, displayOptions, null, commentListener)

    @JvmField
    var service: Service? = null

    fun setService(service: Service?) {
        this.service = service
    }

    /** What a row's actions ask of the screen. */
    interface CommentListener {
        fun onReport(holder: ItemHolder)
        fun onDelete(holder: ItemHolder)
    }

    /** The row of one comment. */
    open class ItemHolder(itemView: View) : FeedAdapter.ItemHolder(itemView) {
        lateinit var comment: Comment
    }

    override fun getItemCount(): Int {
        val count = thread?.comments?.size ?: 0
        val limit = threadParams.getInt(PARAM_LIMIT, 0)
        return if (limit > 0) minOf(count, limit) else count
    }

    /** The comment shown in the row at [position], or null. */
    fun commentAt(position: Int): Comment? = thread?.comments?.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        CommentItems.DeliciousListener(LayoutInflater.from(parent.context).inflate(R.layout.article_comments_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val comment = thread?.comments?.getOrNull(position) ?: return
        holder.comment = comment
        val row = holder.itemView
        row.findViewById<TextView>(R.id.comment_author).text = comment.authorName
        row.findViewById<TextView>(R.id.comment_text).text = comment.text
        val images = row.findViewById<LinearLayout>(R.id.comment_images)
        images.removeAllViews()
        val size = (96 * DisplayUtils.density).toInt()
        for (image in comment.images) {
            val view = ImageView(row.context)
            images.addView(view, LinearLayout.LayoutParams(size, size))
            Glide.with(row.context).load(image.url).into(view)
        }
        val actions = commentListener
        row.findViewById<View>(R.id.comment_actions).visibility = if (actions != null) View.VISIBLE else View.GONE
        row.findViewById<View>(R.id.comment_report).setOnClickListener { actions?.onReport(holder) }
        val delete = row.findViewById<View>(R.id.comment_delete)
        delete.visibility = if (comment.isOwn) View.VISIBLE else View.GONE
        delete.setOnClickListener { actions?.onDelete(holder) }
    }

    companion object {
        const val PARAM_LIMIT = "limit"
    }
}

package app.comments.adapter

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.comments.model.CommentThread
import app.homefeed.FeedAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import display.DisplayUtils

/**
 * The posts of a comment thread, one row each: the author above the text. [threadParams] holds
 * the options of the thread shown ("limit": at most that many rows); [service] is the service the
 * thread was loaded from, set by the view that shows it.
 */
class CommentsAdapter(
    private val thread: CommentThread?,
    private val threadParams: Bundle,
    private val listener: BaseCommentsThreadView.Listener?,
) : RecyclerView.Adapter<FeedAdapter.ItemHolder>() {

    var service: Service? = null

    override fun getItemCount(): Int {
        val count = thread?.comments?.size ?: 0
        val limit = threadParams.getInt(PARAM_LIMIT, 0)
        return if (limit > 0) minOf(count, limit) else count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedAdapter.ItemHolder {
        val padding = (12 * DisplayUtils.density).toInt()
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding / 2, padding, padding / 2)
            addView(TextView(parent.context).apply { textSize = 13f })
            addView(TextView(parent.context).apply { textSize = 15f })
        }
        return FeedAdapter.ItemHolder(row)
    }

    override fun onBindViewHolder(holder: FeedAdapter.ItemHolder, position: Int) {
        val comment = thread?.comments?.getOrNull(position) ?: return
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text = comment.authorName
        (row.getChildAt(1) as TextView).text = comment.text
    }

    companion object {
        const val PARAM_LIMIT = "limit"
    }
}

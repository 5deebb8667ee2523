package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homefeed.CommentsAdapter
import comments.Comment

/** The list of a comment thread's rows. */
class CommentListView(context: Context) : RecyclerView(context) {

    init {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }

    /** Scrolls to the row of [comment] (nothing for null or a comment not in the list). */
    fun showComment(comment: Comment?) {
        comment ?: return
        val adapter = adapter as? CommentsAdapter ?: return
        for (position in 0 until adapter.itemCount) {
            if (adapter.commentAt(position)?.id == comment.id) {
                scrollToPosition(position)
                return
            }
        }
    }
}

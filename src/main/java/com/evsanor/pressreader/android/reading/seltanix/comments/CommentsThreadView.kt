package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The full comments screen of an article: the whole thread with the counts of comments, replies
 * and votes at its head.
 */
class CommentsThreadView(context: Context, attrs: AttributeSet?) : BaseCommentsThreadView(context, attrs) {

    /** The counts shown at the head of the thread. */
    class ThreadInfo {
        var commentCount = 0
        var replyCount = 0
        var voteCount = 0
    }

    val threadInfo = ThreadInfo()

    /** The spinner shown until the thread arrived. */
    val loadingView: View
        get() = progressView

    val recyclerView: RecyclerView
        get() = commentsList

    /** The counts arrived: the spinner is no longer needed. */
    fun onCountersLoaded() {
        loadingView.visibility = View.GONE
    }
}

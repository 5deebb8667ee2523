package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import app.async.SwitchErrorHandler
import app.comments.ThreadLoadConsumer
import app.homefeed.CommentsAdapter
import com.evsanor.pressreader.android.core.Service
import comments.Comment
import model.ResponseHolder

/**
 * The full comments screen of an article: the whole thread, each comment with its actions
 * ([commentListener]), and the counts of comments, replies and votes at its head.
 */
class CommentsThreadView(context: Context, attrs: AttributeSet?) : BaseCommentsThreadView(context, attrs) {

    /** The counts shown at the head of the thread. */
    class ThreadInfo {
        var commentCount = 0
        var replyCount = 0
        var voteCount = 0
    }

    val threadInfo = ThreadInfo()

    /** What the rows' actions (report, delete) ask of the screen. */
    @JvmField
    var commentListener: CommentsAdapter.CommentListener? = null

    /** Options of the rows shown, handed to the adapter. */
    @JvmField
    val displayOptions = Bundle()

    /** The comment to show once the thread is in, if any. */
    var selectedComment: Comment? = null

    /** The spinner shown until the thread arrived. */
    val loadingView: View
        get() = progressView

    val recyclerView: RecyclerView
        get() = listView

    override fun loadComments(service: Service, article: Article, thread: ResponseHolder?) {
        this.thread = thread
        disposables.add(requestThread(service, article).subscribe(ThreadLoadConsumer(this, selectedComment), SwitchErrorHandler(this, 2)))
    }

    /** The thread's adapter goes into the list. */
    fun setupAdapter() {
        adapter?.service = service
        listView.adapter = adapter
    }

    /** The counts arrived: the spinner is no longer needed. */
    fun onCountersLoaded() {
        loadingView.visibility = View.GONE
    }
}

package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.article.model.Article
import app.homefeed.CommentsAdapter
import app.homefeed.FeedAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import model.ResponseHolder

/**
 * The comments shown under an article: the first comments of the thread, laid out inline, and
 * buttons to see them all and to write one.
 */
class RawCommentsThreadView(
    context: Context,
    attrs: AttributeSet?,
    listener: Listener?,
    service: Service,
) : BaseCommentsThreadView(context, attrs) {

    /** Holds the rows of the inline comments. */
    val commentsContainer = LinearLayout(context)
    private val showAll = Button(context)
    private val addComment = Button(context)

    init {
        this.listener = listener
        this.service = service
        commentsContainer.orientation = VERTICAL
        addView(commentsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        showAll.setText(R.string.show_all_comments)
        addComment.setText(R.string.add_comment)
        showAll.setOnClickListener { this.listener?.onShowAllComments(article) }
        addComment.setOnClickListener { this.listener?.onAddComment(article) }
        addView(showAll)
        addView(addComment)
    }

    fun load(service: Service, article: Article, thread: ResponseHolder?) {
        loadComments(service, article, thread)
    }

    /** Fills the row [holder] with the comment at [position]. */
    fun bindItem(position: Int, holder: FeedAdapter.ItemHolder) {
        adapter?.onBindViewHolder(holder as CommentsAdapter.ItemHolder, position)
    }

    override fun render() {
        super.render()
        showAll.visibility = if ((adapter?.itemCount ?: 0) > 0) View.VISIBLE else View.GONE
    }

    override fun release() {
        commentsContainer.removeAllViews()
        super.release()
    }
}

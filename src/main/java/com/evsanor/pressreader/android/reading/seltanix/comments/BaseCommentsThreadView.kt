package com.evsanor.pressreader.android.reading.seltanix.comments

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import app.comments.adapter.CommentsAdapter
import app.comments.model.CommentThread
import app.di2.AppComponent2
import app.logging.ErrorLogger
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.net.URLEncoder

/**
 * The comments of an article: loads the thread from the service (articlecomments/{id}) and shows
 * it through a CommentsAdapter, with a spinner while loading and a message when loading failed.
 * Subclasses decide how the thread is laid out around the list.
 */
abstract class BaseCommentsThreadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** What the comments ask of the screen around them. */
    interface Listener {
        fun onShowAllComments(article: Article)
        fun onAddComment(article: Article)
    }

    lateinit var service: Service
    lateinit var article: Article
    var listener: Listener? = null
    var thread: CommentThread? = null
    /** Options of the thread shown (order, depth...), handed to the adapter. */
    val threadParams = Bundle()
    var adapter: CommentsAdapter? = null
    /** The last answer of the service. */
    var response: JsonElement? = null
    val disposables = CompositeDisposable()
    var progressDialog: ProgressDialog? = null

    val progressView: View = ProgressBar(context)
    protected val messageView = TextView(context)
    protected val commentsList = RecyclerView(context)

    init {
        orientation = VERTICAL
        messageView.gravity = Gravity.CENTER
        messageView.visibility = View.GONE
        commentsList.layoutManager = LinearLayoutManager(context)
        commentsList.isNestedScrollingEnabled = false
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(commentsList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Loads the comments of [article] from [service]; [thread] continues a thread already shown. */
    open fun loadComments(service: Service, article: Article, thread: CommentThread?) {
        this.service = service
        this.article = article
        this.thread = thread
        progressView.visibility = View.VISIBLE
        messageView.visibility = View.GONE
        val id = article.getDisplayId() ?: return
        disposables.add(RestRequest(service, "articlecomments/" + URLEncoder.encode(id, "UTF-8")).get()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                response = answer
                progressView.visibility = View.GONE
                this.thread = CommentThread.parse(answer)
                adapter = CommentsAdapter(this.thread, threadParams, listener)
                render()
            }, { error ->
                ErrorLogger.log(error)
                showError()
            }))
    }

    /** Shows the thread through the adapter. */
    open fun render() {
        commentsList.adapter = adapter
        val empty = (adapter?.itemCount ?: 0) == 0
        messageView.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) messageView.setText(R.string.no_comments)
    }

    fun showError() {
        progressView.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        messageView.setText(R.string.error_connection)
    }

    /** Loads the thread again, for example after a comment was added or removed. */
    open fun refresh() {
        if (::service.isInitialized && ::article.isInitialized) {
            loadComments(service, article, null)
        }
    }

    /** The comment at [position] changed: its row is drawn again. */
    fun updateItem(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    @Suppress("DEPRECATION")
    fun showProgress() {
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.dlg_processing), true, false)
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Drops the work of the view; it is no longer shown. */
    open fun release() {
        disposables.clear()
        hideProgress()
    }

    protected fun currentService(): Service? = AppComponent2.get().serviceManager.getCurrentService()
}

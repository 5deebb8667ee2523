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
import app.article.model.Article
import app.async.SwitchErrorHandler
import app.auth.ActionConsumer
import app.comments.ThreadCancelListener
import app.di2.AppComponent2
import app.homefeed.CommentsAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import model.ResponseHolder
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

    /** The thread shown under an article (continued by a later load). */
    @JvmField
    var thread: ResponseHolder? = null

    /** The last thread the service answered. */
    @JvmField
    var response: ResponseHolder? = null

    /** Options of the thread shown (order, depth...), handed to the adapter. */
    @JvmField
    val threadParams = Bundle()

    @JvmField
    var adapter: CommentsAdapter? = null

    fun getAdapter(): CommentsAdapter? = adapter

    fun getThread(): ResponseHolder? = thread

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    var progressDialog: ProgressDialog? = null

    @JvmField
    val progressView: View = ProgressBar(context)

    protected val messageView = TextView(context)

    @JvmField
    val listView = CommentListView(context)

    init {
        orientation = VERTICAL
        messageView.gravity = Gravity.CENTER
        messageView.visibility = View.GONE
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Answers the thread of [article] from [service]. */
    protected fun requestThread(service: Service, article: Article): Single<ResponseHolder> {
        this.service = service
        this.article = article
        progressView.visibility = View.VISIBLE
        messageView.visibility = View.GONE
        return RestRequest(service, "articlecomments/" + URLEncoder.encode(article.getDisplayId() ?: "", "UTF-8")).get()
            .map { answer -> ResponseHolder.parse(answer).also { response = it } }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** Loads the comments of [article] from [service]; [thread] continues a thread already shown. */
    open fun loadComments(service: Service, article: Article, thread: ResponseHolder?) {
        this.thread = thread
        disposables.add(requestThread(service, article).subscribe(ActionConsumer(this, 9), SwitchErrorHandler(this, 2)))
    }

    /** Shows the thread through the adapter. */
    open fun render() {
        listView.adapter = adapter
        updateState()
    }

    /** The message when the thread has no comments. */
    open fun updateState() {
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

    /** The comment of [holder] changed: its row is drawn again. */
    fun updateItem(holder: CommentsAdapter.ItemHolder) {
        val position = holder.adapterPosition
        if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            adapter?.notifyItemChanged(position)
        }
    }

    @Suppress("DEPRECATION")
    fun showProgress() {
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.dlg_processing), true, true,
            ThreadCancelListener(this))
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

    companion object {
        @JvmField
        val classMarker = 0
    }
}

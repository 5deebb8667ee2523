/*
 * Builds its layout in code: a title, a CommentsThreadView taking the height left over, an
 * AddCommentView and a row of buttons. onViewCreated then ties the thread and the compose view to
 * the current service and the article, and starts the load. Posting chains an optional picture
 * upload into the comments service call, and on success clears the input and reloads the thread.
 * The changed flag, set by a confirmed delete or a successful post, reaches the callback in
 * onDestroyView, after the thread view has dropped its work.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.article.model.Article
import app.comments.DeleteCommentClickListener
import app.comments.ErrorToastConsumer
import app.comments.ImageUploadTask
import app.comments.ReportCommentClickListener
import app.di2.AppComponent2
import app.homefeed.CommentsAdapter
import app.ui.listeners.MultiActionClickListener
import callbacks.CommentsResultCallback
import com.evsanor.globe2go.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import items.CommentItems
import model.CommentImage
import modules.CoreComponentHolder
import wh.BaseFragment2

/**
 * The comments screen of an article (opened by name, ActivityProvider.Screens.COMMENTS): its whole
 * thread, each comment offering to be reported (for a reason) and, when the reader wrote it,
 * deleted; under it the reader writes a comment, with a picture from the gallery, and posts it.
 * Post is enabled only while the comment has text. [callback] hears whether the thread changed.
 */
class CommentsFragment(args: Bundle?, private val article: Article?, private val callback: Any?) : BaseFragment2(args) {

    /**
     * Without an article, onViewCreated returns early, so this screen wires no listeners and loads
     * nothing.
     */
    constructor() : this(null, null, null)

    /**
     * These are assigned in onCreateView; onViewCreated, post and onDestroyView all read them, so
     * they must run after it.
     */
    lateinit var threadView: CommentsThreadView
    lateinit var addCommentView: AddCommentView
    lateinit var postButton: Button

    /** Comments were added or deleted while the screen showed. */
    private var changed = false

    override val screenTitle: String
        get() = getString(R.string.comments_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
        }
        root.addView(TextView(context).apply {
            text = screenTitle
            textSize = 20f
            setPadding(24, 24, 24, 12)
        })
        threadView = CommentsThreadView(context, null)
        // A height of 0 with weight 1 gives the thread all the height the title, compose view and
        // buttons leave, keeping the buttons at the bottom.
        root.addView(threadView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        addCommentView = AddCommentView(context)
        root.addView(addCommentView)
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            setText(R.string.comments_attach_picture)
            setOnClickListener(MultiActionClickListener(addCommentView, 6))
        })
        postButton = Button(context).apply {
            setText(R.string.comments_post)
            // Starts disabled because the input starts empty; the watcher below turns it on once
            // there is text.
            isEnabled = false
            setOnClickListener { post() }
        }
        buttons.addView(postButton)
        root.addView(buttons)
        addCommentView.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input keeps Post disabled, matching the trim applied to the text
                // in post.
                postButton.isEnabled = !s.isNullOrBlank()
            }
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val article = article ?: return
        val service = AppComponent2.get().serviceManager.getCurrentService()
        addCommentView.commentTarget = AddCommentView.CommentTarget(service, article)
        // Each row's report and delete actions come back through this listener and open dialogs on
        // the fragment's context.
        threadView.commentListener = object : CommentsAdapter.CommentListener {
            override fun onReport(holder: CommentsAdapter.ItemHolder) {
                val comment = holder.comment ?: return
                AlertDialog.Builder(requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setTitle(R.string.comments_report_title)
                    .setItems(R.array.comments_report_reasons, ReportCommentClickListener(threadView, comment))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show()
            }

            override fun onDelete(holder: CommentsAdapter.ItemHolder) {
                AlertDialog.Builder(requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setMessage(R.string.comments_delete_confirm)
                    .setPositiveButton(R.string.comments_delete) { dialog, which ->
                        changed = true
                        // changed is set as soon as the user confirms, before the delete listener
                        // runs.
                        DeleteCommentClickListener(threadView, holder as CommentItems.DeliciousListener).onClick(dialog, which)
                    }
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show()
            }
        }
        threadView.loadComments(service, article, null)
    }

    /** Uploads the picture, if one is attached, then posts the comment and shows the thread again. */
    private fun post() {
        val article = article ?: return
        val text = addCommentView.input.text.toString().trim()
        val uri = addCommentView.imageUri
        // With no new picture, the images already attached are posted as they are; otherwise the
        // picture is uploaded on the io scheduler and added to the view first, so the list taken
        // afterwards includes it.
        val upload: Single<List<CommentImage>> = if (uri == null) {
            Single.just(addCommentView.images.toList())
        } else {
            // The view is told an upload started; on failure it is sent MESSAGE_UPLOADED, and on
            // success it is cleared instead.
            addCommentView.handler.sendEmptyMessage(AddCommentView.MESSAGE_UPLOADING)
            Single.fromCallable(ImageUploadTask(addCommentView, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { json -> addCommentView.addImage(CommentImage(json)); addCommentView.images.toList() }
        }
        // The upload Single is only built here, not subscribed, so returning at this point starts
        // no upload.
        val service = addCommentView.commentTarget?.service ?: return
        // showProgress does nothing while its dialog is already showing, so a second tap opens no
        // second dialog.
        threadView.showProgress()
        // flatMap starts the post only after the upload finished; images with a null url are
        // dropped by mapNotNull.
        subscription.add(upload
            .flatMap { images ->
                CoreComponentHolder.component.commentsService.get()
                    .postComment(article.getDisplayId() ?: "", text, null, images.mapNotNull { it.url }, service)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                threadView.hideProgress()
                changed = true
                addCommentView.clear()
                // refresh reloads with the service and article kept by the last load, and does
                // nothing if no load ever ran.
                threadView.refresh()
            }, { error ->
                threadView.hideProgress()
                addCommentView.handler.sendEmptyMessage(AddCommentView.MESSAGE_UPLOADED)
                ErrorToastConsumer.instance.accept(error)
            }))
    }

    override fun onDestroyView() {
        // release clears the thread view's subscriptions and dismisses its progress dialog before
        // the callback hears the result.
        threadView.release()
        (callback as? CommentsResultCallback)?.onCommentsClosed(article?.getDisplayId(), changed)
        super.onDestroyView()
    }
}

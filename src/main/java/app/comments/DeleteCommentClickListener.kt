/*
 * Deletes a confirmed comment, either by a form-encoded POST to the DeleteComment endpoint or,
 * depending on NetworkUtils.notifyIfStateChanged(), by running DeleteCommentCallable as a Single.
 * The result reaches ThreadDeleteConsumer on the main thread, errors go to SwitchErrorHandler, and
 * the subscription is kept in the thread view's disposables.
 */
package app.comments

import android.content.DialogInterface
import app.async.SwitchErrorHandler
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import items.CommentItems
import app.ui.NetworkUtils
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.android.schedulers.AndroidSchedulers
import sync.DeleteCommentCallable
import util.ErrorResultFunction
import java.util.Locale

class DeleteCommentClickListener(
    private val threadView: BaseCommentsThreadView,
    private val commentHolder: CommentItems.DeliciousListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        threadView.showProgress()
        val comment = commentHolder.comment
        // In the callable path, a failure is turned into a success value by
        // ErrorResultFunction.instance, so it reaches ThreadDeleteConsumer instead of
        // SwitchErrorHandler.
        threadView.disposables.add(
            ((if (NetworkUtils.notifyIfStateChanged()) RestRequest(
                threadView.service, "articlecomments/DeleteComment"
            ).apply {
                contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                // Locale.US fixes the format locale, so the form body does not vary with device
                // settings.
                body = String.format(
                    Locale.US, "issueId=%s&articleId=%s&postId=%s",
                    threadView.article.issueId, threadView.article.id, comment.id
                )
            }.post()
            else SingleOnErrorReturn(
                SingleFromCallable(
                    DeleteCommentCallable(comment,
                        threadView.service,
                        threadView.article.issueId, threadView.article.id)
                ),
                ErrorResultFunction.instance, null
            )
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(ThreadDeleteConsumer(threadView, commentHolder),
                SwitchErrorHandler(threadView, 2))))
    }
}

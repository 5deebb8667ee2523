/*
 * Sends a comment report with the reason the user picked in a dialog, either as a JSON POST to the
 * AbuseReport endpoint or, depending on NetworkUtils.notifyIfStateChanged(), by running
 * FetchActionCallable as a Single. Both paths are reduced to a Completable, so the response value
 * is dropped and only completion or failure is observed on the main thread.
 */
package app.comments


import comments.Comment
import android.content.DialogInterface
import app.api.ReportReasons
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import app.json.JsonResponse
import app.ui.NetworkUtils
import io.reactivex.internal.operators.completable.CompletableFromSingle
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.collections3.FetchActionCallable
import account.ToastingConsumer

class ReportCommentClickListener(
    private val threadView: BaseCommentsThreadView,
    private val comment: Comment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        threadView.disposables.add((if (NetworkUtils.notifyIfStateChanged()) {
            Completable.fromSingle(RestRequest(threadView.service, "articlecomments/AbuseReport").apply {
                setJsonBody(JsonResponse.Builder().apply {
                    json.addProperty("commentId", comment.id)
                    json.addProperty("articleId", threadView.article.id)
                    // The value which is the dialog's chosen item and indexes
                    // ReportReasons.REASONS, so it must lie within that table; the other path
                    // passes the raw index instead.
                    json.addProperty("action", ReportReasons.REASONS[which])
                }.json)
            }.post())
        } else {
            CompletableFromSingle(
                Single.fromCallable(FetchActionCallable(threadView.article.id, comment.id, which, threadView.service))
            )
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(
            NoOpRunnable.instance,
            ToastingConsumer(threadView, 7)
        ))
    }
}

/*
 * Routes an Rx result to one of two handlers chosen by index: 0 loads a comment's direct link into
 * a comments thread, and any other value reports a search autocomplete error. Inputs are cast
 * unchecked, so mismatched types throw ClassCastException.
 */
package app.comments


import comments.Comment
import android.view.View
import app.api.ReportReasons
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.search.SearchAutoComplete
import functions.Consumer
import library.LibraryConsumer
import schedulers.AndroidSchedulers

// Shared consumer: index selects which callback this instance serves.
class CommentResultConsumer(
    private val view: View,
    private val data: Any,
    private val index: Int
) : Consumer<Any> {
    override fun accept(reportReasonsString: Any) {
        when (index) {

            0 -> {
                // The accepted value is ignored in this branch; the request uses only the article
                // id and the comment's linkId.
                val threadView = view as BaseCommentsThreadView
                val comment = data as Comment
                threadView.hideProgress()
                // The subscription is added to the thread view's disposables, and results arrive
                // on the main thread.
                threadView.disposables.add(
                        ReportReasons.commentDirectLink(
                            threadView.service,
                            threadView.article.id, comment.linkId
                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                LibraryConsumer(
                                    threadView,
                                    1
                                ), ArticlePrintingListener.instance
                        )
                )
            }

            else -> {
                SearchAutoComplete.onAutoCompleteError(view as SearchAutoComplete, data as CharSequence,
                    reportReasonsString as Throwable)
            }

        }
    }
}

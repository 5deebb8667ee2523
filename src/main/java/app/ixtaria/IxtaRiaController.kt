package app.ixtaria

import android.content.Context
import app.auth.ResultConsumer2
import app.fallback.ErrorFallback
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the description of an issue (v1/issues/{issueCode}: its pages, layout version and
 * reading direction) for a view that shows its pages. A failed load shows the network error.
 */
abstract class IxtaRiaController {
    /** The context of the view the issue is shown in; used for the error message. */
    @JvmField
    var context: Context? = null

    val disposables = CompositeDisposable()

    fun setupIssue(issueCode: String) {
        disposables.clear()
        val service = ErrorFallback.service ?: return
        disposables.add(
            RestRequest(service, "v1/issues/$issueCode").get()
                .subscribeOn(Schedulers.io())
                .doOnSuccess { json -> onIssueLoaded(issueCode, json) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, ResultConsumer2(this, 3))
        )
    }

    /** Runs on a background thread with the loaded description. */
    abstract fun onIssueLoaded(issueCode: String, json: JsonElement)

    fun release() {
        disposables.clear()
    }
}

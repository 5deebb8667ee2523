package app.view

import android.view.View
import app.catalog.books.PublicationsState
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * Binds a list's status view to the resource the list shows: loading shows the progress (with
 * the loading message, if any), an error shows its message with the retry button, a success with
 * no data shows the empty message, and a success with data hides the status.
 */
object EmptyStateView {

    /** As [updateStatus], without an empty message; a missing view is left alone. */
    @JvmStatic
    fun bindStatus(resource: Resource<*>, view: LoadingStatusView?, loadingMessage: String?) {
        if (view != null) {
            updateStatus(resource, view, loadingMessage, null)
        }
    }

    /**
     * As [updateStatus]: an empty result shows the empty message, or that nothing was found when
     * none is given. A list page counts as empty when it has no rows.
     */
    @JvmStatic
    fun bind(resource: Resource<*>, view: LoadingStatusView?, emptyMessage: String?) {
        if (view != null) {
            updateStatus(resource, view, null, emptyMessage ?: view.context.getString(R.string.catalog_nothing_found))
        }
    }

    /** As [updateStatus]; a missing view is left alone. */
    @JvmStatic
    fun bind(resource: Resource<*>, view: LoadingStatusView?, loadingMessage: String?, emptyMessage: String?) {
        if (view != null) {
            updateStatus(resource, view, loadingMessage, emptyMessage)
        }
    }

    @JvmStatic
    fun updateStatus(resource: Resource<*>, view: LoadingStatusView, loadingMessage: String?, emptyMessage: String?) {
        when (resource) {
            is Resource.LoadingState -> {
                view.showLoading()
                if (!loadingMessage.isNullOrEmpty()) {
                    view.message.text = loadingMessage
                    view.message.visibility = View.VISIBLE
                }
            }
            is Resource.ErrorState -> view.showMessage(resource.message, true)
            is Resource.SuccessState -> if (isEmpty(resource.data)) view.showMessage(emptyMessage, false) else view.hide()
            else -> view.hide()
        }
    }

    private fun isEmpty(data: Any?): Boolean = when (data) {
        null -> true
        is Collection<*> -> data.isEmpty()
        is Map<*, *> -> data.isEmpty()
        is Array<*> -> data.isEmpty()
        is PublicationsState -> data.results.isEmpty()
        else -> false
    }
}

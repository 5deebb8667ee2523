package app.view

import android.view.View
import app.ui.Resource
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
        else -> false
    }
}

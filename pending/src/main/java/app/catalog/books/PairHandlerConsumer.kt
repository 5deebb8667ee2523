/*
 * Receives a pair from MirovikController and posts a PairDispatchTask to the Handler returned by
 * k_2.getHandler(). The feed update then runs on that handler's thread rather than the caller's.
 */
package app.catalog.books

import android.os.Handler
import android.util.Pair
import androidx.appcompat.widget.k_2
import app.mirovik.MirovikController
import java.util.Objects

class PairHandlerConsumer(private val viewModel: PublicationsHubViewModel) :
    MirovikController.PairListener {
    override fun accept(obj: Any?) {
        // Any argument that is not an android.util.Pair throws here.
        val result = obj as Pair<*, *>
        Objects.requireNonNull(viewModel)
        val handler: Handler = k_2.getHandler()
        handler.post(PairDispatchTask(viewModel, result))
    }
}

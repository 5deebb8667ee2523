package reader

import app.di2.AppComponent2
import com.evsanor.pressreader.android.NewspaperView
import java.util.concurrent.Callable

/**
 * Checks in the background whether the service of the reader's issue is reachable (kind 0); the
 * toolbar shows service features (radio) only when it is.
 */
class ServiceCheckTask(private val view: NewspaperView, private val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean {
        val issue = view.issue ?: return false
        val service = AppComponent2.get().serviceManager.getService(issue.getServiceName()) ?: return false
        return AppComponent2.get().appState.isReachable(service)
    }
}

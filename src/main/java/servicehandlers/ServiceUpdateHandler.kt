package servicehandlers

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import events.ServiceEvent
import io.reactivex.functions.Consumer

/**
 * The article's service got new details: the view takes them and updates its buttons. The
 * details view passes kind 1.
 */
class ServiceUpdateHandler(private val view: ArticleDetailsView, private val kind: Int) : Consumer<ServiceEvent> {
    override fun accept(event: ServiceEvent) {
        val current = view.service
        if (current == null || current.name == event.service.name) {
            view.service = event.service
            view.refreshDetailsLayoutVisibility()
        }
    }
}

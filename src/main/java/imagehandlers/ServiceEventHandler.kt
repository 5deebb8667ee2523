package imagehandlers

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import events.ServiceEvent
import io.reactivex.functions.Consumer

/**
 * The reader signed in or out of the article's service: a gated article is loaded again (it may
 * now be readable in full, or no longer), otherwise only the buttons are brought up to date. The
 * details view passes kind 3.
 */
class ServiceEventHandler(private val view: ArticleDetailsView, private val kind: Int) : Consumer<ServiceEvent> {
    override fun accept(event: ServiceEvent) {
        val current = view.service
        if (current != null && current.name != event.service.name) return
        view.service = event.service
        if (view.hasArticleSource() && (view.isPaywallEnabled() || view.isSubscriptionRequired())) {
            view.loadArticle(true)
        } else {
            view.refreshDetailsLayoutVisibility()
        }
    }
}

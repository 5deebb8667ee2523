/*
 * Sends the reader's current service and article links to the shared AnalyticsTracker, and
 * satisfies the broader AnalyticsTracker2 and NavigationListener contracts. Construction reports
 * the current service at once, then subscribes to login and newspaper-holder events on the
 * EventBus so that later service changes are reported too. Each report first sets a tracking state
 * (bundle, free or paid) and then sends a service name. Article swipes send a URL, startSession is
 * forwarded, and every other override does nothing.
 */
package app.analytics4

import android.app.Activity
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsTracker2
import app.analytics.NavigationListener
import app.analytics.state.TrackingState
import app.article.model.Article
import app.config2.AppConfiguration
import events.EventBus
import app.library3.LibraryItem
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.NewspaperHolder
import app.util.UrlUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class ReaderEventsListener(
    serviceManager: ServiceManager,
    @JvmField val appConfig: AppConfiguration
) : AnalyticsTracker2, NavigationListener {

    @JvmField
    val tracker = AnalyticsTracker

    init {
        // Reports right away so the tracker has a service before any event arrives; nothing is
        // reported when there is no current service.
        serviceManager.currentService()?.let { reportService(it) }

        // Only events whose service is flagged active are reported.
        EventBus.listen(LoginEvent::class.java)
            .filter { it.service.isActive }
            .subscribe { event -> reportService(event.service) }

        // Same path as login events, for services that come with a newspaper holder.
        EventBus.listen(NewspaperHolder::class.java)
            .filter { it.service.isActive }
            .subscribe { event -> reportService(event.service) }
    }

    fun reportService(service: Service) {
        // A title is used only when the useServiceTitle setting is on; otherwise the numeric id is
        // converted to text.
        val serviceName = if (appConfig.settings.useServiceTitle) service.title else service.id.toString()

        val subscriptionState = service.accessState
        tracker
            .setTrackingState(
                when {
                    // Checked before isPaid, so a service on this plan is reported as Bundle(4)
                    // whether or not it is paid. A null accessState makes the comparison false,
                    // and the check falls through to isPaid.
                    subscriptionState?.planId == "User_access_4_bundle" -> {
                        TrackingState.Bundle(4)
                    }
                    !service.isPaid -> TrackingState.Free
                    else -> TrackingState.Paid
                }
            )
        // If the title is null, the id is reported instead; for example, a service with id 7 and
        // no title is reported as "7".
        tracker.reportService(serviceName ?: service.id.toString())
    }

    override fun trackArticleSwipe(navigationType: String, direction: String, article: Article, from: Article?, isPop: Boolean) {
        // A thumbnail URL that passes validation is sent as is, and the !! assumes such a URL is
        // non-null. Otherwise a URL is built from the base URL; base B with display id 42 gives
        // "B/article/42".
        article.thumbnailUrl.let { link ->
            if (UrlUtils.isValidUrl(link)) {
                tracker.sendUrl(link!!)
            } else {
                tracker.sendUrl("${appConfig.settings.baseUrl}/article/${article.getDisplayId()}")
            }
        }
    }

    /**
     * Purchases are not tracked here.
     */
    override fun trackPurchase(item: AnalyticsTracker2.PurchaseItem, newspaper: CatalogItem?) {}

    override fun startSession() {
        tracker.startSession()
    }

    override fun trackSelection(selection: String) {}

    override fun trackOnboardingStart(context: Activity) {}

    /**
     * Unlike startSession, ending a session is not forwarded to the tracker.
     */
    override fun endSession() {}

    override fun trackTrialStart() {}

    override fun trackOnboardingComplete(context: Activity) {}

    override fun setTrackingEnabled(enabled: Boolean) {}

    override fun setPersonalized(enabled: Boolean) {}

    override fun trackTrialEnd() {}

    override fun trackAppForeground() {}

    override fun trackAppBackground() {}

    override fun trackLogin(context: Activity) {}

    override fun trackDownloadStarted(item: LibraryItem?) {}

    override fun trackSignIn(method: String) {}

    override fun trackSignOut(context: Activity) {}

    override fun trackPermissionResult(permission: String, granted: Boolean) {}

    override fun trackNewspaperFavorite(newspaper: CatalogItem, isFavorite: Boolean) {}

    override fun trackDialogShown(activity: Activity, id: Int, title: String) {}

    override fun trackPaywallClosed() {}

    override fun trackOnboardingSkipped() {}

    override fun trackLibraryView(context: Activity) {}

    override fun trackUserAction(action: AnalyticsTracker2.UserAction) {}

    override fun trackIssueView(newspaper: CatalogItem) {}

    override fun trackLibraryItemOpened(item: LibraryItem) {}

    override fun trackSearchOpened() {}

    override fun trackSearchCleared() {}

    override fun trackSectionOpened(section: String) {}

    override fun trackLibraryRefresh() {}

    /**
     * Service reporting goes through the EventBus subscriptions, not this callback.
     */
    override fun trackServiceConnect(method: String, service: Service) {}

    override fun trackTitleChanged(position: Int, title: String) {}

    override fun trackRegistrationStart() {}

    override fun trackNewspaperOpened(context: Activity, newspaper: CatalogItem) {}

    override fun trackPaywallShown(context: Activity) {}

    override fun trackDownloadCompleted(item: LibraryItem?) {}

    override fun trackPaywallDismissed(context: Activity) {}

    override fun trackCopy(copy: String) {}

    override fun trackDeepLink(context: Activity, path: String) {}

    override fun trackRegistrationComplete() {}

    override fun trackBookmarksOpened() {}

    override fun trackSettingsChanged() {}

    override fun trackHelpOpened(context: Activity) {}

    override fun trackNewspaperDownloaded(newspaper: CatalogItem) {}

    override fun trackSettingsOpened(context: Activity) {}

    override fun trackRevenue(amount: Double, currency: String) {}

    override fun trackProgress(progress: Int) {}

    override fun trackSupportOpen(context: Activity) {}
}

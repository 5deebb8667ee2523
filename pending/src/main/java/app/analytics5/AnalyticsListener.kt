/*
 * Turns two reader actions into analytics events and leaves every other AnalyticsTracker2 hook as
 * an empty no-op. trackIssueView and trackNewspaperBookmark each subscribe to
 * config.singleSource() and check one flag on the emitted value. Only when that flag is set do
 * they build a payload with service.createPayload and pass it to service.send. Both send from
 * inside the subscribe callback, so an event goes out only when that source emits, not by the
 * track call itself. setTrackingEnabled and setPersonalized have empty bodies, so they do not
 * switch these two events on or off.
 */
package app.analytics5

import android.annotation.SuppressLint
import android.app.Activity
import app.analytics.AnalyticsTracker2
import app.article.model.Article
import app.library3.LibraryItem
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/**
 * Records common user actions and sends corresponding analytics events.
 */
@SuppressLint("CheckResult")
class AnalyticsListener(
    private val config: GetReadingPositionUseCase,
    private val service: KymAnalyticsDataService,
) : AnalyticsTracker2 {

    /**
     * Sends a "download" event for item, but only when the emitted value has downloadRequested
     * set. When the flag is false nothing is sent. item is captured by the callback and used once
     * the value arrives.
     */
    override fun trackIssueView(item: LibraryItem) {
        // Each call opens its own subscription, so calling this twice for the same item can send
        // two events once the source emits for each.
        config
            .singleSource()
            .subscribe { value ->
                if (value.downloadRequested) {
                    // The payload is sent exactly as createPayload returns it: no extra values are
                    // added, unlike the "read" event below.
                    service.send(service.createPayload("download", item))
                }
            }
    }

    /**
     * Sends a "read" event with the item's orientation attached, gated on the isRead flag of the
     * emitted value rather than downloadRequested. item may be null. The source is still
     * subscribed to in that case, but nothing is sent.
     */
    override fun trackNewspaperBookmark(item: LibraryItem?) {
        // Same source as trackIssueView, so both methods see the same kind of value but each tests
        // a different flag on it.
        config
            .singleSource()
            .subscribe { value ->
                if (value.isRead) {
                    // The null check sits inside the isRead branch, so it runs only after the
                    // value arrives. No event is sent if isRead is false or item is null.
                    item?.let {
                        // orientation is read from the non-null item it; its string form is the
                        // only extra value this event records.
                        val orientation = it.orientation
                        // "read" is the tag that separates this event from the "download" event
                        // built by trackIssueView.
                        val payload = service.createPayload("read", it)
                        // addValue has to run before send so the orientation travels in this
                        // payload. Moving it after send would leave the value out of the event.
                        payload.addValue(orientation.toString())
                        // At most one event is sent for each emission, and only when both checks
                        // pass.
                        service.send(payload)
                    }
                }
            }
    }

    /** Not implemented */
    override fun trackSessionStart() {
    }

    /** Not implemented */
    override fun trackScreenView(selection: String) {
    }

    /** Not implemented */
    override fun trackPageView(context: Activity, term: String) {
    }

    /** Not implemented */
    override fun trackDeepLink(context: Activity, path: String) {
    }

    /** Not implemented */
    override fun trackEventWithParams(issueCid: String, issueDate: String, to: String, from: String) {
    }

    /** Not implemented */
    override fun trackFlowStart(to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
    }

    /** Not implemented */
    override fun trackFlowEnd(isCompleted: Boolean, to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
    }

    /** Not implemented */
    override fun trackFavoriteToggle(newspaper: CatalogItem, isFavorite: Boolean) {
    }

    /** Not implemented */
    override fun trackArticleOpened(context: Activity, article: Article) {
    }

    /** Not implemented */
    override fun trackArticleBookmark(article: Article) {
    }

    /** Not implemented */
    override fun trackArticleRead(context: Activity, article: Article) {
    }

    /** Not implemented */
    override fun trackArticleSwipe(navigationType: String, direction: String, article: Article, action: Article?, completed: Boolean) {
    }

    /** Not implemented */
    override fun trackIssueDownloadStart(context: Activity, newspaper: LibraryItem) {
    }

    /** Not implemented */
    override fun trackProgress(percentage: Int) {
    }

    /** Not implemented */
    override fun trackNewspaperOpened(context: Activity, newspaper: LibraryItem) {
    }

    /** Not implemented */
    override fun trackNewspaperFollow(source: LibraryItem?) {
    }

    /** Not implemented */
    override fun trackShareDialog(context: Activity, type: String, term: String) {
    }

    /** Not implemented */
    override fun trackContentShare(content: AnalyticsTracker2.ContentType, title: String) {
    }

    /** Not implemented */
    override fun trackAppForeground() {
    }

    /** Not implemented */
    override fun trackAppBackground() {
    }

    /** Not implemented */
    override fun trackAppClose() {
    }

    /** Not implemented */
    override fun trackPushOpened() {
    }

    /** Not implemented */
    override fun trackSettingsOpened(context: Activity) {
    }

    /** Not implemented */
    override fun trackCollectionOpened(context: Activity) {
    }

    /** Not implemented */
    override fun trackCollectionView(context: Activity, collection: Collection) {
    }

    /** Not implemented */
    override fun trackTabOpened(context: Activity) {
    }

    /** Not implemented */
    override fun trackHelpOpened(context: Activity) {
    }

    /** Not implemented */
    override fun trackLogin() {
    }

    /** Not implemented */
    override fun trackSignOut() {
    }

    /** Not implemented */
    override fun trackSupportOpen() {
    }

    /** Not implemented */
    override fun trackError(method: String) {
    }

    /** Not implemented */
    override fun trackTrialStart() {
    }

    /** Not implemented */
    override fun trackTrialEnd() {
    }

    /** Not implemented */
    override fun trackSubscriptionStart() {
    }

    /** Not implemented */
    override fun trackSubscriptionEnd() {
    }

    /** Not implemented */
    override fun trackOnboardingStart(context: Activity) {
    }

    /** Not implemented */
    override fun trackRatingPrompt() {
    }

    /** Not implemented */
    override fun trackReviewShown(context: Activity) {
    }

    /** Not implemented */
    override fun trackSearchStarted(context: Activity, term: String, contextName: AnalyticsTracker2.ReferralScreen) {
    }

    /** Not implemented */
    override fun trackSearchResults() {
    }

    /** Not implemented */
    override fun trackSearchClosed() {
    }

    /** Not implemented */
    override fun trackPaywallShown(context: Activity) {
    }

    /** Not implemented */
    override fun trackPaywallDismissed(context: Activity) {
    }

    /** Not implemented */
    override fun trackOfferShown(context: Activity) {
    }

    /** Not implemented */
    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
    }

    /** Not implemented */
    override fun trackCatalogRemove(newspaper: CatalogItem) {
    }

    /** Not implemented */
    override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
    }

    /** Not implemented */
    override fun trackPromoShown(context: Activity) {
    }

    /** Not implemented */
    override fun trackPromoCode(section: String) {
    }

    /** Not implemented */
    override fun trackCatalogBrowse(newspaper: CatalogItem) {
    }

    /** Not implemented */
    override fun trackServiceConnect(method: String, service: Service) {
    }

    /** Not implemented */
    override fun trackPurchase(
        item: AnalyticsTracker2.PurchaseItem,
        catalog: CatalogItem?
    ) {
    }

    /** Not implemented */
    override fun trackRevenue(rev: Double, currency: String) {
    }

    /** Not implemented */
    override fun trackAccountLink(from: String, to: String) {
    }

    /** Not implemented */
    override fun trackLanguageChange(copy: String) {
    }

    /** Not implemented */
    override fun trackCardAction(card: AnalyticsTracker2.CardName, action: AnalyticsTracker2.CardAction, context: AnalyticsTracker2.HomeTab) {
    }

    /** Not implemented */
    override fun trackPermissionPrompt(action: AnalyticsTracker2.PermissionResult) {
    }

    /** Not implemented */
    override fun trackPermissionResult(permission: String, status: Boolean) {
    }
    /** Not implemented */
    override fun setTrackingEnabled(enabled: Boolean) {}
    /** Not implemented */
    override fun setPersonalized(enabled: Boolean) {}
}

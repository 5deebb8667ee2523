/*
 * Forwards a few reader events to the Spoor analytics session and leaves every other
 * AnalyticsTracker2 callback empty. Construction requires SpoorSession.instance to exist already,
 * because init calls updateSpoorIds at once and throws otherwise. Init also re-runs updateSpoorIds
 * whenever a LoginEvent or LoadingEvent is observed on EventBus, so the session's ids follow the
 * current device seed and service. Only trackNewspaperFollow, trackPageView and trackArticleSwipe
 * send anything, each through SpoorTracker.trackScreen with a fixed screen name.
 */
package app.analytics4

import app.analytics.AnalyticsTracker2
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.article.model.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import app.config2.GeneralInfo
import events.EventBus
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import issue.IssueSubscriber
import java.util.UUID
import app.library3.MyLibraryItem
import reader.ArticleSubscriber
import spoor.SpoorSession

/**
 * generalInfo and serviceManager are kept as properties because SpoorTracker reads them on every
 * id refresh, not only at construction.
 */
@SuppressLint("CheckResult")
class AnalyticsTracker(
    context: Context,
    val generalInfo: GeneralInfo,
    val serviceManager: ServiceManager
) : AnalyticsTracker2 {

    /**
     * Must stay above init: Kotlin runs property initializers and init blocks in source order, so
     * if this were moved below, init would find tracker still null.
     */
    val tracker = SpoorTracker()

    init {
        // Throws RuntimeException if Spoor has not been set up, which aborts constructing the
        // tracker.
        tracker.updateSpoorIds()
        val loginEventSource = EventBus.provider
            .observe(LoginEvent::class.java)
        // The lambda ignores the login event itself and re-reads the ids from generalInfo and
        // serviceManager.
        loginEventSource.j(
            IssueSubscriber(
                { tracker.updateSpoorIds() },
                0
            )
        )
        val loadingEventSource = EventBus.provider
            .observe(LoadingEvent::class.java)
        // SwitchingConsumer with kind 0 simply invokes the lambda; like the login handler, it
        // ignores the event's content and refreshes both ids.
        loadingEventSource.j(
            SwitchingConsumer(
                function = { tracker.updateSpoorIds() },
                kind = 0
            )
        )
    }

    /**
     * The empty overrides here and below accept the call and record nothing.
     */
    override fun trackSearchResults() {
    }

    override fun trackSearchClosed() {
    }

    override fun trackCatalogBrowse(newspaper: CatalogItem) {
    }

    override fun trackCatalogRemove(newspaper: CatalogItem) {
    }

    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
    }

    override fun trackFavoriteToggle(
        newspaper: CatalogItem,
        isFavorite: Boolean
    ) {
    }

    override fun trackSubscriptionStart() {
    }

    override fun trackSubscriptionEnd() {
    }

    override fun trackTrialStart() {
    }

    override fun trackTrialEnd() {
    }

    override fun trackSignOut() {
    }

    override fun trackLogin() {
    }

    override fun trackOnboardingStart(context: Activity) {
    }

    override fun trackRatingPrompt() {
    }

    override fun trackAppClose() {
    }

    override fun trackAppForeground() {
    }

    override fun trackAppBackground() {
    }

    override fun trackSessionStart() {
    }

    override fun trackScreenView(section: String) {
    }

    override fun trackPermissionPrompt(
        action: AnalyticsTracker2.PermissionResult
    ) {
    }

    override fun trackServiceConnect(
        method: String,
        service: Service
    ) {
    }

    override fun trackError(method: String) {
    }

    override fun trackSettingsOpened(context: Activity) {
    }

    override fun trackHelpOpened(context: Activity) {
    }

    override fun trackSupportOpen() {
    }

    override fun trackLanguageChange(
        selection: String
    ) {
    }

    override fun trackNewspaperBookmark(item: MyLibraryItem?) {
    }

    override fun trackNewspaperFollow(item: MyLibraryItem?) {
        // Sends screen "replica" with no screen view; the item, even when null, is not read.
        tracker.trackScreen(
            screen = "replica",
            screenView = null
        )
    }

    override fun trackPageView(context: Activity, path: String) {
        // Sends screen "catalog" with no screen view, whatever path is passed.
        tracker.trackScreen(
            screen = "catalog",
            screenView = null
        )
    }

    override fun trackArticleSwipe(
        navigationType: String,
        direction: String,
        article: Article,
        swipedArticle: Article?,
        isFacing: Boolean
    ) {
        // The article's titleLine id becomes the screen view; the navigation type, direction,
        // swiped article and isFacing flag are not sent.
        tracker.trackScreen(
            screen = "article",
            screenView = article.titleLine.id
        )
    }

    override fun trackIssueView(item: MyLibraryItem) {
    }

    override fun trackRevenue(amount: Double, currency: String) {
    }

    override fun trackPurchase(
        item: AnalyticsTracker2.PurchaseItem,
        reason: CatalogItem?
    ) {
    }

    override fun trackPermissionResult(permission: String, result: Boolean) {
    }

    override fun trackPushOpened() {
    }

    override fun trackCollectionOpened(context: Activity) {
    }

    override fun trackPaywallShown(context: Activity) {
    }

    override fun trackPaywallDismissed(context: Activity) {
    }

    override fun trackOfferShown(context: Activity) {
    }

    override fun trackPromoShown(context: Activity) {
    }

    override fun trackReviewShown(context: Activity) {
    }

    override fun trackProgress(percent: Int) {
    }

    override fun trackPromoCode(copy: String) {
    }

    override fun trackTabOpened(context: Activity) {
    }

    /**
     * Empty, so switching tracking off does not stop the trackScreen calls above.
     */
    override fun setTrackingEnabled(enabled: Boolean) {
    }

    override fun setPersonalized(personalized: Boolean) {
    }

    /**
     * An inner class, so it can reach the outer generalInfo and serviceManager on each call.
     */
    inner class SpoorTracker {

        // the spoor id is a name-based UUID derived from the device seed
        fun updateSpoorIds() {
            val session = SpoorSession.instance
                ?: throw RuntimeException("Spoor is not initialized")
            // toByteArray encodes as UTF-8 and nameUUIDFromBytes hashes the bytes, so the same
            // seed always gives the same id. If deviceSeed is null, spoorId is null and the
            // session keeps its previous spoorId.
            val spoorId = this@AnalyticsTracker.generalInfo
                .deviceSeed?.toByteArray()
                ?.let { UUID.nameUUIDFromBytes(it).toString() }
            val serviceId = this@AnalyticsTracker.serviceManager.currentService()?.id
            spoorId?.let { session.spoorId = it }
            // Unlike spoorId, this is assigned even when null, so with no current service the
            // session's serviceId is cleared.
            session.serviceId = serviceId
        }

        fun trackScreen(
            screen: String,
            screenView: String?
        ) {
            // The screen name and optional screen view go into a SpoorEventTask; on success the
            // result is dropped, and on error the value is cast to Throwable before being passed
            // on.
            hq.o_2(
                SpoorEventTask(
                    screen,
                    screenView
                )
            )
                .C(qq.a_2.c)
                .c(
                    bq.g_2(
                        ArticleSubscriber(
                            { Unit },
                            0
                        ),
                        ForwardingConsumer(
                            { value -> gw.a_2.a.d(value as Throwable) },
                            0
                        )
                    )
                )
        }
    }
}

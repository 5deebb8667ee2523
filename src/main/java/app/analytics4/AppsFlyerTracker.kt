/*
 * Implements the analytics tracker interface by turning a few user actions into named AppsFlyer
 * events and leaving most callbacks empty. On creation it registers a push-token listener and sets
 * a customer user id derived from the device id, then refreshes that id on every LoginEvent and
 * LoadingEvent. Every event goes through AppsFlyerClient.logEvent2, which copies the given
 * parameters and adds the current derived id under deviceSpoorId, so the id has to be set before
 * events carry a real value.
 */
package app.analytics4

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsTracker2
import app.analytics.AnalyticsTracker2.ContentType
import app.analytics.AnalyticsTracker2.PurchaseItem
import app.analytics.AnalyticsTracker2.UserAction
import app.article.model.Article
import app.config2.GeneralInfo
import events.EventBus
import app.library3.LibraryItem
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.RemoteMessage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.push.GcmListener
import messaging.RemoteMessageHandler
import java.util.UUID

/**
 * The Disposables returned by the two subscribe calls in init are discarded, and this annotation
 * keeps lint from flagging that.
 */
@SuppressLint("CheckResult")
class AppsFlyerTracker(context: Context, val generalInfo: GeneralInfo, serviceManager: ServiceManager) : AnalyticsTracker2 {

    /**
     * Declared before init because property initializers and init blocks run in declaration order,
     * and init already uses the client.
     */
    val client = AppsFlyerClient(context)

    init {
        // PushTokenListener only acts on new tokens; it handles no messages.
        GcmListener.addHandler(PushTokenListener(context))
        // Setting the id up front means events logged before any login or loading event still
        // carry it.
        client.initCustomerUserId()

        // The customer user id depends on the current account, so refresh it on account changes
        EventBus.listen(LoginEvent::class.java).subscribe {
            client.initCustomerUserId()
        }

        EventBus.listen(LoadingEvent::class.java).subscribe {
            client.initCustomerUserId()
        }
    }

    override fun trackShare(content: ContentType, title: String) {
        // Sends two parameters; deviceSpoorId is added by logEvent2.
        client.logEvent2(
            "af_share",
            mapOf(
                "AFEventParamDescription" to title,
                "platform" to content.name
            )
        )
    }

    override fun trackAppClose() {
        client.logEvent2("af_first_open", null)
    }

    override fun trackAppForeground() {
    }

    override fun trackAppBackground() {
    }

    override fun trackSessionStart() {
    }

    override fun trackIssueView(item: LibraryItem) {
    }

    override fun trackNewspaperFollow(item: LibraryItem?) {
        client.logEvent2("replica", null)
    }

    override fun trackNewspaperBookmark(item: LibraryItem?) {
    }

    override fun trackFavoriteToggle(newspaper: CatalogItem, isAdded: Boolean) {
        // Only additions are logged; removing a favorite sends nothing.
        if (isAdded) {
            client.logEvent2("af_auto_download", null)
        }
    }

    override fun trackCollectionOpened(context: Activity) {
    }

    override fun trackSettingsOpened(context: Activity) {
    }

    override fun trackServiceConnect(method: String, service: Service) {
        client.logEvent2("af_login", null)
    }

    override fun trackHelpOpened(context: Activity) {
    }

    override fun trackAccountOpened(context: Activity) {
    }

    override fun trackBookmarksOpened(context: Activity) {
    }

    override fun trackDownloadsOpened(context: Activity) {
    }

    override fun trackLibraryOpened(context: Activity) {
    }

    override fun trackStoreOpened(context: Activity) {
    }

    override fun trackProfileOpened(context: Activity) {
    }

    override fun trackNotificationsOpened(context: Activity) {
    }

    override fun trackSearchClosed() {
    }

    override fun trackSearchOpened() {
    }

    override fun trackSelection(selection: String) {
    }

    override fun trackSignInMethod(method: String) {
    }

    override fun trackSectionOpened(section: String) {
    }

    override fun trackCopy(copy: String) {
    }

    override fun trackSubscriptionStart() {
    }

    override fun trackSubscriptionEnd() {
    }

    override fun trackTrialStart() {
    }

    override fun trackTrialEnd() {
    }

    override fun trackOnboardingStart() {
    }

    override fun trackOnboardingEnd() {
    }

    override fun trackLogout() {
    }

    override fun trackRegistrationStart() {
    }

    override fun trackRegistrationEnd() {
    }

    override fun setTrackingEnabled(enabled: Boolean) {
    }

    override fun setPushEnabled(enabled: Boolean) {
    }

    override fun trackPermissionResult(permission: String, granted: Boolean) {
    }

    override fun trackUserAction(action: UserAction) {
    }

    override fun trackPurchase(item: PurchaseItem, newspaper: CatalogItem?) {
    }

    override fun trackRevenue(amount: Double, currency: String) {
    }

    override fun trackTabSelected(position: Int) {
    }

    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
        client.logEvent2("af_audio_play", null)
    }

    override fun trackCatalogRemove(newspaper: CatalogItem) {
    }

    override fun trackCatalogAdd(newspaper: CatalogItem) {
    }

    override fun trackArticleBookmark(article: Article) {
        if ("added" == "added") {
            client.logEvent2("af_article_saved", null)
        }
    }

    override fun trackArticleSwipe(navigationType: String, direction: String, article: Article, to: Article?, isAuto: Boolean) {
        // Only the current article's display title is reported; the target article, direction,
        // navigation type and isAuto are not sent.
        client.logEvent2(
            "af_content_view",
            mapOf(
                "AFEventParamContentType" to "article",
                "AFEventParamContentId" to article.displayTitle
            )
        )
    }

    override fun trackPageView(context: Activity, path: String) {
    }

    /**
     * Inner, so initCustomerUserId can read the outer generalInfo; it holds the derived id that
     * every event is tagged with.
     */
    inner class AppsFlyerClient(val context: Context) {
        /**
         * Null until initCustomerUserId first runs, and logEvent2 sends an empty string in that
         * case.
         */
        var spoorId: String? = null

        fun logEvent2(event: String, params: Map<out String, Any>?) {
            // A fresh map on each call, so the caller's read-only map is never changed and a key
            // can still be added.
            val eventValues = HashMap<String, Any>()
            if (params != null) {
                eventValues.putAll(params)
            }
            // Put in last, so it overrides any deviceSpoorId key the caller passed.
            eventValues["deviceSpoorId"] = spoorId ?: ""
            AppsFlyerLib.getInstance().logEvent(context, event, eventValues)
        }

        fun initCustomerUserId() {
            // nameUUIDFromBytes derives a name-based UUID from an MD5 hash, so the same device id
            // yields the same customer user id on every run and after every refresh.
            spoorId = UUID.nameUUIDFromBytes(generalInfo.deviceId?.toByteArray()).toString()
            AppsFlyerLib.getInstance().setCustomerUserId(spoorId)
        }
    }

    inner class PushTokenListener(val applicationContext: Context) : RemoteMessageHandler {
        /**
         * Returns false for every message; only onNewToken does work.
         */
        override fun handleMessage(message: RemoteMessage): Boolean = false

        override fun onNewToken(token: String) {
            // Each new push token is handed to AppsFlyer as the uninstall-tracking token.
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }
    }

}

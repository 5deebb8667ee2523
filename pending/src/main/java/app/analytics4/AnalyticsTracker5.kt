/*
 * Turns app events such as page views, issue and article opens and searches into screen-name
 * strings and sends them through one tracker that is built when the object is created. Two reading
 * events also send an event hit with the fixed category "Reading". The tracker is null when
 * analytics is disabled, the tracking id is missing, or building it throws, and every send path
 * then does nothing. Before each hit is sent, the code may wait for the current service's access
 * state, then adds the app name, plan, country and feed values by index. Overrides with empty
 * bodies send nothing.
 */
package app.analytics4

import app.analytics.AnalyticsTracker2
import app.analytics.AnalyticsTracker2.PermissionResult
import app.analytics.AnalyticsTracker2.PurchaseItem
import app.analytics.AnalyticsTracker2.ReferralScreen
import app.api.SubscriptionRequests
import app.article.model.Article
import app.config2.AppConfiguration
import app.fallback.ErrorFallback
import app.mirovik.MirovikController
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import app.ui.IssueAccessState
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.gms.internal.gtm.zzbx
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/**
 * The context and configuration are only used to build the tracker, while the controller and
 * service manager are read again on every hit.
 */
class AnalyticsTracker5(
    context: Context,
    configuration: AppConfiguration,
    private val hotzontConroller: MirovikController,
    private val serviceName: ServiceManager,
) : AnalyticsTracker2 {

    /**
     * The result is computed once per instance. Any exception while building it is logged and
     * turns into null, and all send paths use tracker?., so a null tracker silently disables
     * tracking.
     */
    private val tracker = runCatching {
        val config = configuration.analytics

        val isEnabled = config.enabled
        val id = config.trackingId

        if (!isEnabled) {
            null
        } else if (id.isNullOrEmpty()) {
            null
        } else {
            // The object is created and flagged while a lock is held on the value returned by the
            // chain. The flag assignment below runs after that lock is released.
            a7.a_2.h.let { googleAnalytics ->
                zzbx.zzg(context)
                    .zzc()
                    .let { tracker ->
                        synchronized(tracker) {
                            a7.f_2(tracker.d, id)
                                .also { tracker ->
                                    tracker.zzW()
                                }
                        }
                            .apply {
                                this.a = true
                            }
                    }
            }
        }
    }.onFailure { error ->
        ErrorLogger.log(error)
    }.getOrNull()

    /**
     * For example, path "daily" becomes "/pressreader/publications/daily".
     */
    override fun trackPageView(context: Activity, path: String) {
        sendScreen("/pressreader/publications/$path")
    }

    override fun trackNewspaperOpened(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        // This has the same issue prefix as trackIssueDownloadStart and differs only in the
        // "/textview" suffix. For example, displayName "Times" becomes
        // "/pressreader/issue/Times/textview".
        sendScreen("/pressreader/issue/${newspaper.issueData.displayName}/textview")
    }

    override fun trackNewspaperFollow(newspaper: MyLibraryItem?) {
        val page = newspaper?.orientation
        val section = newspaper?.title ?: ""

        // A null item yields "/pressreader/read/page/null" and the event label "null". A non-empty
        // title inserts "section/<title>/".
        sendScreen("/pressreader/read/${if (section.isNotEmpty()) "section/$section/" else ""}page/$page")
        trackEvent("Page", page.toString())
    }

    override fun trackNewspaperBookmark(newspaper: MyLibraryItem?) {

    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        sendScreen("/pressreader/comments/${article.buildSlug()}")
    }

    override fun trackArticleRead(context: Activity, article: Article) {
        // Only nullness is checked. A non-null localIssue of any value takes the section branch,
        // and a missing issue takes the feed branch.
        val isLocal = article.issue?.localIssue

        // The caption is appended with no separator after "text" in the section branch, and after
        // "feed/" in the other branch.
        val title = article.getCaptionLine(true)
        if (isLocal != null) {
            val page = article.cover
            val pageNumber = page.pageNumber
            // A local-issue article without a section is treated as having a blank section.
            val section = page.section ?: ""

            // A blank section drops that segment. For example, section " ", page 4 and caption
            // "Hi" give "/pressreader/read/section/page/4/textHi".
            sendScreen("/pressreader/read/section/${if (section.isBlank()) "" else "section/$section/"}page/$pageNumber/text$title")
            trackEvent("Text", "pageView")
        } else {
            sendScreen("/pressreader/read/feed/$title")
            // The feed event uses the full screen path as its label, while the section branch uses
            // the fixed label "pageView".
            trackEvent("Feed", "/pressreader/read/feed/$title")
        }
    }

    override fun trackArticleSwipe(
        navigationType: String,
        direction: String,
        article: Article,
        toArticle: Article?,
        isSwipeAction: Boolean,
    ) {

    }

    override fun trackAppForeground() {

    }

    override fun trackAppBackground() {
        sendScreen("/pressreader/authorize")
    }

    override fun trackAppClose() {

    }

    override fun trackSessionStart() {

    }

    override fun trackSettingsOpened(context: Activity) {
        // The Activity argument is not used. The screen name is a constant, as in the other
        // single-string overrides below.
        sendScreen("screen_splash")
    }

    override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
        // displayCid is inserted as given. For example, "abc" becomes "/pressreader/order/abc".
        sendScreen("/pressreader/order/${newspaper.displayCid}")
    }

    override fun trackCatalogRemove(newspaper: CatalogItem) {

    }

    override fun trackCatalogView(newspaper: CatalogItem) {

    }

    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
        sendScreen("/pressreader/listen/${newspaper.displayCid}")
    }

    override fun trackPushOpened() {

    }

    override fun trackReviewShown(context: Activity) {
        sendScreen("screen_explore_publication_details")
    }

    override fun trackPaywallShown(context: Activity) {
        sendScreen("screen_explore_supplement_screen")
    }

    override fun trackPaywallDismissed(context: Activity) {
        sendScreen("/pressreader/downloaded")
    }

    override fun trackOnboardingStart(context: Activity) {
        sendScreen("screen_auth_sign_in")
    }

    override fun trackOfferShown(context: Activity) {
        sendScreen("screen_home_latest_issues")
    }

    override fun trackPromoShown(context: Activity) {
        sendScreen("screen_free_trial")
    }

    override fun trackPromoCode(method: String) {
        // The method argument is ignored, so every call sends the same screen name.
        sendScreen("/pressreader/authorize/successful")
    }

    override fun trackHelpOpened(context: Activity) {
        sendScreen("screen_home_latest_news")
    }

    override fun trackSupportOpen() {

    }

    override fun trackError(section: String) {
        // The section is appended under "Settings" with a capital S. The lowercase "settings" path
        // is used by trackRatingPrompt.
        sendScreen("/pressreader/Settings/$section")
    }

    override fun trackLanguageChange(selection: String) {

    }

    override fun trackFavoriteToggle(newspaper: CatalogItem, isAdded: Boolean) {

    }

    override fun trackPermissionPrompt(action: PermissionResult) {

    }

    override fun trackPermissionResult(permission: String, granted: Boolean) {

    }

    override fun trackTabOpened(context: Activity) {
        sendScreen("screen_welcome")
    }

    override fun trackCollectionOpened(context: Activity) {
        sendScreen("screen_expired_free_trial")
    }

    override fun trackCollectionView(context: Activity, collection: Collection) {
        // collection.path is inserted without encoding, so slashes inside it add path segments.
        sendScreen("/pressreader/bookmarks/${collection.path}")
    }

    override fun trackIssueView(item: MyLibraryItem) {

    }

    override fun trackServiceConnect(method: String, service: Service) {
        // Only method appears in the name, and the Service argument is ignored.
        sendScreen("/pressreader/authorize/$method")
    }

    override fun trackScreenView(copy: String) {

    }

    override fun trackIssueDownloadStart(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        sendScreen("/pressreader/issue/${newspaper.issueData.displayName}/replica")
    }

    override fun trackProgress(level: Int) {

    }

    override fun trackSearchStarted(
        context: Activity,
        term: String,
        contextName: ReferralScreen,
    ) {
        // The term is inserted raw after the referral value. For example, term "news" gives
        // "/pressreader/search/<value>/news", and a slash in the term adds another segment.
        sendScreen("/pressreader/search/${contextName.getValue()}/$term")
    }

    override fun trackSearchResults() {

    }

    override fun trackSearchClosed() {

    }

    override fun setPersonalized(source: Boolean) {

    }

    override fun trackSubscriptionStart() {

    }

    override fun trackSubscriptionEnd() {

    }

    override fun trackRatingPrompt() {
        sendScreen("/pressreader/settings/accounts")
    }

    override fun trackRevenue(amount: Double, currency: String) {

    }

    override fun trackLogin() {
        sendScreen("screen_auth_sign_up")
    }

    override fun trackSignOut() {

    }

    override fun onItemSelected(item: PurchaseItem, buyer: CatalogItem?) {

    }

    override fun setTrackingEnabled(enabled: Boolean) {

    }

    override fun trackTrialStart() {

    }

    override fun trackTrialEnd() {
        sendScreen("/pressreader/singup")
    }

    /**
     * Any exception thrown while this runs synchronously is logged and then dropped, so tracking
     * never throws into the calling UI code.
     */
    private fun sendScreen(screenName: String) {
        runCatching {
            tracker?.run {
                // screenName is written on the tracker under "&cd" first. A fresh hit object is
                // then passed on as a first attempt, with isRetry false.
                b("&cd", screenName)
                sendScreenHit(a7.d_2(), isRetry = false)
            }
        }.onFailure { error ->
            ErrorLogger.log(error)
        }
    }

    /**
     * Builds one event hit from the action and label, with the fixed category and value, and then
     * hands it to sendEventHit as a first attempt.
     */
    private fun trackEvent(
        eventAction: String,
        eventLabel: String,
    ) {
        runCatching {
            tracker?.run {
                a7.b_2().run {
                    b("&ea", eventAction)
                    b("&ec", "Reading")
                    b("&el", eventLabel)
                    // The value is always the string "0".
                    b("&ev", 0L.toString())
                }.let { eventHit ->
                    sendEventHit(eventHit, isRetry = false)
                }
            }
        }.onFailure { error ->
            ErrorLogger.log(error)
        }
    }

    /**
     * The retry flag limits the wait to one round. The repeated call takes the else branch even if
     * the access state is still null, so the hit is sent without plan data instead of waiting
     * again.
     */
    @SuppressLint("CheckResult")
    private fun sendEventHit(eventHit: a7.b_2, isRetry: Boolean) {
        val service = ErrorFallback.getService()

        // With no service at all, the hit is sent at once with no plan or country values. Only a
        // service whose state is not yet loaded causes a status request first.
        if (!isRetry && service != null && service.accessState == null) {
            //Status is not loaded yet: request it first
            eq.f_2(SubscriptionRequests.observeService(service))
                .f(eq.b_2(FunctionConsumer4({ _ ->
                    //Repeat when status is obtained
                    sendEventHit(eventHit, isRetry = true)
                }, 0), zp.a_2.e))
        } else {
            // Each index is set only when its value is available, so a missing app name, status or
            // feed leaves that index unset on the hit.
            val appName = serviceName.appName
            if (appName != null) {
                eventHit.c(1, appName) //Service name
            }

            // The service is looked up again here instead of reusing the earlier value, so a state
            // loaded during the wait is picked up on the retry.
            ErrorFallback.getService()?.takeIf { it.accessState != null }?.let { service ->
                service.accessState?.let { status ->
                    eventHit.c(4, formatStatus(status)) //Plan id and currency
                    val subscriptionCountry = status.subscriptionCountry

                    if (subscriptionCountry != null) {
                        eventHit.c(5, subscriptionCountry)
                    }
                } ?: run {
                    ErrorLogger.tag("GA")
                    ErrorLogger.log("Status is null")
                }
            }

            //Send feed id / feed title
            hotzontConroller.feedLoader.let {
                // Feed id and title are attached only once the feed loader reports it is ready.
                // Before that, both indexes stay empty.
                if (it.isReady) {
                    eventHit.c(2, it.feedId)
                    eventHit.c(3, it.feedTitle)
                }
            }

            // The finished hit goes to the tracker only if the tracker exists. Otherwise all the
            // work above is discarded.
            tracker?.a(eventHit.a())
        }
    }

    /**
     * Whitespace is stripped from the plan id before it is joined to the currency. For example,
     * "Gold Plan" and "USD" give "GoldPlan-USD". A null plan id is appended as the text "null",
     * giving "null-USD".
     */
    private fun formatStatus(status: IssueAccessState): String {
        val sb = StringBuilder()
        val planId = status.planId?.replace("\\s".toRegex(), "")
        sb.append(planId).append('-').append(status.currency)
        return sb.toString()
    }

    /**
     * This follows the same deferral, index and send sequence as sendEventHit, but for screen
     * hits, and it repeats itself with isRetry true once the status request delivers.
     */
    @SuppressLint("CheckResult")
    private fun sendScreenHit(model: a7.d_2, isRetry: Boolean) {
        val service = ErrorFallback.getService()

        if (!isRetry && service != null && service.accessState == null) {
            //Status is not loaded yet: request it first
            eq.f_2(SubscriptionRequests.observeService(service))
                .f(eq.b_2(FunctionConsumer4({ _ ->
                    //Repeat when status is obtained
                    sendScreenHit(model, isRetry = true)
                }, 0), zp.a_2.e))
        } else {
            val appName = serviceName.appName
            if (appName != null) {
                model.c(1, appName) //Service name
            }

            ErrorFallback.getService()?.takeIf { it.accessState != null }?.let { service ->
                service.accessState?.let { status ->
                    model.c(4, formatStatus(status)) //Plan id and currency
                    val subscriptionCountry = status.subscriptionCountry

                    if (subscriptionCountry != null) {
                        model.c(5, subscriptionCountry)
                    }
                } ?: run {
                    ErrorLogger.tag("GA")
                    ErrorLogger.log("Status is null")
                }
            }

            //Send feed id / feed title
            hotzontConroller.feedLoader.let {
                if (it.isReady) {
                    // Indexes 2 and 3 come from the same ready check, so either both feed values
                    // are sent or neither is.
                    model.c(2, it.feedId)
                    model.c(3, it.feedTitle)
                }
            }

            tracker?.a(model.a())
        }
    }
}

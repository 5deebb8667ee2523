/*
 * Fans analytics calls out: it implements AnalyticsTracker2 itself and passes each call on to
 * every tracker in its list, and it adds methods of its own for screens to call. Those methods
 * first write a debug line through event; some then call one or more AnalyticsTracker2 methods on
 * each tracker, while others only log. Trackers join and leave through register and unregister at
 * any time. A failure in one tracker is logged, and the rest still get the call.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import app.article.model.Article
import app.config2.AppConfiguration
import app.library3.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's analytics: screens and features report what the user does here, and each event goes
 * on to every registered tracker (AnalyticsTracker2: the analytics services of the build). Events
 * no tracker has a method for are written to the log with their values.
 */
class AnalyticsTracker(val context: Context, val appConfiguration: AppConfiguration) : AnalyticsTracker2 {

    /**
     * Iteration works on a snapshot of the array, so a register or unregister during a dispatch,
     * from another thread or from inside a tracker, neither throws nor changes the dispatch under
     * way. Each change copies the array, which suits a list that rarely changes.
     */
    private val trackers = CopyOnWriteArrayList<AnalyticsTracker2>()

    fun register(tracker: AnalyticsTracker2) {
        // addIfAbsent compares with equals, so a tracker registered twice still gets each call
        // once.
        trackers.addIfAbsent(tracker)
    }

    fun unregister(tracker: AnalyticsTracker2) {
        // Removing a tracker that is not in the list does nothing.
        trackers.remove(tracker)
    }

    private inline fun each(block: (AnalyticsTracker2) -> Unit) {
        for (tracker in trackers) {
            // Each tracker's call is caught on its own: an Exception thrown by one is logged and
            // the loop goes on to the next. Throwables that are not Exceptions are not caught.
            // Because the function is inline, block runs in place without a lambda object.
            try {
                block(tracker)
            } catch (e: Exception) {
                // Timber.tag sets the tag only for the next log call on this thread, so it must
                // come right before Timber.e.
                Timber.tag("Analytics")
                Timber.e(e)
            }
        }
    }

    /** An event with its values, for the log. */
    fun event(name: String, vararg values: Pair<String, Any?>) {
        Timber.tag("Analytics")
        // Each pair becomes key=value, joined with commas. For example, event("search", "source"
        // to "home", "text" to null) logs "search source=home, text=null". Nothing is sent to the
        // trackers, and an event without values leaves a trailing space.
        Timber.d("%s %s", name, values.joinToString { "${it.first}=${it.second}" })
    }

    fun track(name: String) = event(name)

    /** An event of a category with its action and labels. */
    fun trackEvent(category: Any, action: String, vararg labels: String?) =
        event("$category.$action", *labels.mapIndexed { i, label -> "label$i" to label }.toTypedArray())

    /** A tap on a labelled control (navigation items, buttons). */
    fun trackClick(label: String) = event("click", "label" to label)

    fun trackArticleOpen(activity: Activity, article: Article) {
        event("article_open", "title" to article.title)
        // Logged once here, then passed to each tracker as trackArticleOpened.
        each { it.trackArticleOpened(activity, article) }
    }

    /** The free trial has ended: the screen that offers a subscription is shown. */
    fun trackFreeTrialExpired(activity: Activity) {
        event("free_trial_expired")
        // Two passes: every tracker gets trackTrialEnd before any tracker gets trackPaywallShown,
        // so a tracker that fails on the first still gets the second.
        each { it.trackTrialEnd() }
        each { it.trackPaywallShown(activity) }
    }

    /** The account reads with complimentary access: the screen that tells the days left is shown. */
    fun trackComplimentaryAccess(activity: Activity) {
        event("complimentary_access")
        // The activity is not passed on; trackers see a screen view named complimentary_access.
        each { it.trackScreenView("complimentary_access") }
    }

    fun trackIssueOpen(activity: Activity, issue: MyLibraryItem?) {
        event("issue_open", "cid" to issue?.getCid())
        // A null issue is still logged, with cid=null, but no tracker is called, because their
        // methods take a non-null item.
        if (issue != null) each { it.trackNewspaperOpened(activity, issue) }
    }

    fun trackReading(issue: MyLibraryItem?) {
        event("reading", "cid" to issue?.getCid())
        // Same rule as trackIssueOpen: a null issue is only logged.
        if (issue != null) each { it.trackIssueView(issue) }
    }

    fun trackIssueDetails(activity: Activity, item: CatalogItem) {
        event("issue_details", "cid" to item.cid)
        // Issue details reach the trackers as trackCatalogOpened.
        each { it.trackCatalogOpened(activity, item) }
    }

    fun trackIssueShared(activity: Activity, item: CatalogItem) {
        event("issue_shared", "cid" to item.cid)
        // A null cid reaches the trackers as an empty string, while the log line shows cid=null.
        each { it.trackContentShare(AnalyticsTracker2.ContentType.Issue, item.cid ?: "") }
    }

    fun trackSearch(activity: Activity?, source: String, text: String?) {
        // From here through onIssueDownloaded, each method only writes the log line; no tracker is
        // called.
        event("search", "source" to source, "text" to text)
    }

    /** A suggestion of the service was picked on the search screen. */
    fun suggestionSelected() {
        event("suggestion_selected")
    }

    fun trackCommentsOpened(activity: Activity?, article: Article) {
        event("comments_opened", "title" to article.title)
    }

    fun trackCommentInput(activity: Activity?, article: Article) {
        event("comment_input", "title" to article.title)
    }

    fun trackCatalogPosition(position: Int, cid: String?) {
        event("catalog_position", "position" to position, "cid" to cid)
    }

    fun trackPurchaseOpened(source: String) {
        event("purchase_opened", "source" to source)
    }

    /** The store's purchase screen came back with a bought product. */
    fun onPurchaseCompleted() {
        event("purchase_completed")
    }

    fun trackIssueSelected(index: Int) {
        event("issue_selected", "index" to index)
    }

    fun trackAutoDownload(newspaper: Any, enabled: Boolean) {
        // newspaper is logged through its toString, whatever its type.
        event("auto_download", "newspaper" to newspaper, "enabled" to enabled)
    }

    fun onArticleSelected(article: Article) {
        event("article_selected", "title" to article.title)
    }

    fun onIssueDownloaded(item: MyLibraryItem) {
        event("issue_downloaded", "cid" to item.getCid())
    }

    /** A title was added to My Newspapers. */
    fun trackAdd(item: CatalogItem) {
        event("newspaper_added", "cid" to item.cid)
        // Adding and removing both reach the trackers as trackFavoriteToggle, told apart only by
        // the flag: true here and false in trackRemove.
        each { it.trackFavoriteToggle(item, true) }
    }

    /** A title was removed from My Newspapers. */
    fun trackRemove(item: CatalogItem) {
        event("newspaper_removed", "cid" to item.cid)
        each { it.trackFavoriteToggle(item, false) }
    }

    fun onTorteNexShown(activity: Activity) {
        event("calendar_shown")
        // Logged as calendar_shown and passed on as a page view named calendar.
        each { it.trackPageView(activity, "calendar") }
    }

    fun onEditionsShown(activity: Activity) {
        event("editions_shown")
        each { it.trackPageView(activity, "editions") }
    }

    // Every AnalyticsTracker2 call goes on to each registered tracker.

    override fun trackScreenView(screenName: String) {
        // Passed on unchanged, with the arguments in the same order. The overrides from here on
        // write no log line of their own.
        each { it.trackScreenView(screenName) }
    }

    override fun trackEventWithParams(issueCid: String, issueDate: String, to: String, from: String) {
        each { it.trackEventWithParams(issueCid, issueDate, to, from) }
    }

    override fun trackPageView(activity: Activity, pageName: String) {
        each { it.trackPageView(activity, pageName) }
    }

    override fun trackUserProperty(contentId: String, contentName: String) {
        each { it.trackUserProperty(contentId, contentName) }
    }

    override fun trackError(message: String) {
        // Because each catches per tracker, a tracker that throws while reporting an error is only
        // logged, and the caller goes on.
        each { it.trackError(message) }
    }

    override fun trackLanguageChange(language: String) {
        each { it.trackLanguageChange(language) }
    }

    override fun trackProgress(percent: Int) {
        each { it.trackProgress(percent) }
    }

    override fun trackSettingToggled(enabled: Boolean) {
        each { it.trackSettingToggled(enabled) }
    }

    override fun trackFeatureToggled(enabled: Boolean) {
        each { it.trackFeatureToggled(enabled) }
    }

    override fun trackNamedToggle(name: String, enabled: Boolean) {
        each { it.trackNamedToggle(name, enabled) }
    }

    override fun trackSessionStart() {
        each { it.trackSessionStart() }
    }

    override fun trackAppForeground() {
        each { it.trackAppForeground() }
    }

    override fun trackAppBackground() {
        each { it.trackAppBackground() }
    }

    override fun trackAppClose() {
        each { it.trackAppClose() }
    }

    override fun trackSignOut() {
        each { it.trackSignOut() }
    }

    override fun trackSupportOpen() {
        each { it.trackSupportOpen() }
    }

    override fun trackActionEvent() {
        each { it.trackActionEvent() }
    }

    override fun trackHelpOpened(activity: Activity) {
        each { it.trackHelpOpened(activity) }
    }

    override fun trackCatalogOpened(activity: Activity, item: CatalogItem) {
        each { it.trackCatalogOpened(activity, item) }
    }

    override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
        each { it.trackCatalogSearch(context, newspaper) }
    }

    override fun trackSearchStarted(context: Activity, term: String, contextName: AnalyticsTracker2.ReferralScreen) {
        each { it.trackSearchStarted(context, term, contextName) }
    }

    override fun trackCatalogBrowse(item: CatalogItem) {
        each { it.trackCatalogBrowse(item) }
    }

    override fun trackCatalogRemove(item: CatalogItem) {
        each { it.trackCatalogRemove(item) }
    }

    override fun trackFavoriteToggle(item: CatalogItem, isFavorite: Boolean) {
        each { it.trackFavoriteToggle(item, isFavorite) }
    }

    override fun trackServiceConnect(itemId: String, service: Service) {
        each { it.trackServiceConnect(itemId, service) }
    }

    override fun trackIssueView(newspaper: MyLibraryItem) {
        each { it.trackIssueView(newspaper) }
    }

    override fun trackIssueDownloadStart(context: Activity, newspaper: MyLibraryItem) {
        each { it.trackIssueDownloadStart(context, newspaper) }
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        each { it.trackArticleOpened(context, article) }
    }

    override fun trackArticleRead(context: Activity, article: Article) {
        each { it.trackArticleRead(context, article) }
    }

    override fun trackArticleBookmark(article: Article) {
        each { it.trackArticleBookmark(article) }
    }

    override fun trackNewspaperBookmark(newspaper: MyLibraryItem?) {
        each { it.trackNewspaperBookmark(newspaper) }
    }

    override fun trackNewspaperFollow(newspaper: MyLibraryItem?) {
        each { it.trackNewspaperFollow(newspaper) }
    }

    override fun trackContentShare(content: AnalyticsTracker2.ContentType, title: String) {
        each { it.trackContentShare(content, title) }
    }

    override fun trackArticleSwipe(type: String, label: String, previousArticle: Article, nextArticle: Article?, isLastArticle : Boolean) {
        // nextArticle may be null and is passed on as given, together with isLastArticle.
        each { it.trackArticleSwipe(type, label, previousArticle, nextArticle, isLastArticle) }
    }

    override fun trackNewspaperOpened(context: Activity, newspaper: MyLibraryItem) {
        each { it.trackNewspaperOpened(context, newspaper) }
    }

    override fun trackCollectionView(context: Activity, collection: Collection) {
        each { it.trackCollectionView(context, collection) }
    }

    override fun trackTabOpened(activity: Activity) {
        each { it.trackTabOpened(activity) }
    }

    override fun trackDeepLink(context: Activity, term: String) {
        each { it.trackDeepLink(context, term) }
    }

    override fun trackShareDialog(context: Activity, type: String, term: String) {
        each { it.trackShareDialog(context, type, term) }
    }

    override fun trackOnboardingStart(activity: Activity) {
        each { it.trackOnboardingStart(activity) }
    }

    override fun trackCardAction(card: AnalyticsTracker2.CardName, action: AnalyticsTracker2.CardAction, context: AnalyticsTracker2.HomeTab) {
        // Also reached through trackCardEvent; neither route writes a log line.
        each { it.trackCardAction(card, action, context) }
    }

    /** Same as trackCardAction. */
    fun trackCardEvent(card: AnalyticsTracker2.CardName, action: AnalyticsTracker2.CardAction, context: AnalyticsTracker2.HomeTab) =
        trackCardAction(card, action, context)

    /** The user switched the account's alerts on or off. */
    fun trackAccountAlertsChanged(enabled: Boolean) = event("account_alerts", "enabled" to enabled)

    override fun trackSettingsOpened(activity: Activity) {
        each { it.trackSettingsOpened(activity) }
    }

    override fun trackSearchResults() {
        each { it.trackSearchResults() }
    }

    override fun trackSearchClosed() {
        each { it.trackSearchClosed() }
    }

    override fun trackTrialStart() {
        each { it.trackTrialStart() }
    }

    override fun trackTrialEnd() {
        each { it.trackTrialEnd() }
    }

    override fun trackLogin() {
        each { it.trackLogin() }
    }

    override fun trackSubscriptionStart() {
        each { it.trackSubscriptionStart() }
    }

    override fun trackSubscriptionEnd() {
        each { it.trackSubscriptionEnd() }
    }

    override fun trackAccountLink(from: String, to: String) {
        each { it.trackAccountLink(from, to) }
    }

    override fun trackRatingPrompt() {
        each { it.trackRatingPrompt() }
    }

    override fun trackPromoCode(code: String) {
        each { it.trackPromoCode(code) }
    }

    override fun trackCollectionOpened(activity: Activity) {
        each { it.trackCollectionOpened(activity) }
    }

    override fun trackPermissionResult(result: AnalyticsTracker2.PermissionResult) {
        each { it.trackPermissionResult(result) }
    }

    override fun trackPaywallShown(activity: Activity) {
        each { it.trackPaywallShown(activity) }
    }

    override fun trackPaywallDismissed(activity: Activity) {
        each { it.trackPaywallDismissed(activity) }
    }

    override fun trackPromoShown(activity: Activity) {
        each { it.trackPromoShown(activity) }
    }

    override fun trackReviewShown(activity: Activity) {
        each { it.trackReviewShown(activity) }
    }

    override fun trackOfferShown(activity: Activity) {
        each { it.trackOfferShown(activity) }
    }

    override fun trackFlowStart(to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
        each { it.trackFlowStart(to, from, flowType) }
    }

    override fun trackFlowEnd(success: Boolean, to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
        // Takes success first, followed by the same to, from and flowType parameters as
        // trackFlowStart.
        each { it.trackFlowEnd(success, to, from, flowType) }
    }

    override fun trackPurchase(item: AnalyticsTracker2.PurchaseItem, type: CatalogItem?) {
        // type may be null and reaches each tracker as null; no catalog item is looked up here.
        each { it.trackPurchase(item, type) }
    }

    override fun trackRevenue(value: Double, currency : String) {
        // value and currency are passed on as given, with no rounding or currency conversion here.
        each { it.trackRevenue(value, currency) }
    }
}

/*
 * Turns the app's tracking calls into flat string maps and hands them to
 * Analytics.notifyHiddenEvent. Each override either forwards to a require* helper, builds a Bundle
 * and passes it to sender, or calls trackScreen, which wraps a screen name and class into a
 * "screen_view" event. EventSender flattens every Bundle to strings and merges in userProperties,
 * so each sent event also carries the current "userid". That id is set at construction and
 * refreshed whenever the event bus delivers a LoginEvent or LoadingEvent. Several overrides have
 * empty bodies and send nothing.
 */
package app.analytics4

import android.app.Activity
import android.os.Bundle
import app.analytics.AnalyticsTracker2
import app.analytics.requireContentIdentity
import app.analytics.requireArticleAdded
import app.analytics.requireFlowEnd
import app.analytics.requireFlowStart
import app.analytics.requireFromTo
import app.analytics.requireIssueDetails
import app.article.model.Article
import app.newspaper.actions.BaseActivity
import events.EventBus
import app.library3.LibraryItem
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.util.BundleUtils
import com.comscore.Analytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class AnalyticsTracker3 : AnalyticsTracker2 {

    /**
     * One EventSender shared by every track method; it is an inner class so it can read this
     * tracker's userProperties when sending.
     */
    @JvmField
    val sender = EventSender()
    /**
     * Key/value pairs appended to every outgoing event after its own params, so a key stored here
     * replaces a param of the same name; updateUserId keeps "userid" in it.
     */
    @JvmField
    val userProperties = mutableMapOf<String, String>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so sender and
     * userProperties exist before this block calls updateUserId; moving the block above them would
     * make updateUserId write into a map that is still null.
     */
    init {
        // A login can change the service's user id, so the stored id is re-read on each
        // LoginEvent; the event's own contents are ignored.
        EventBus.instance.listen(LoginEvent::class.java).subscribe(
            FunctionConsumer2(
                {
                    updateUserId()
                }, 0
            )
        )

        // LoadingEvent triggers the same refresh, again without looking at the event itself.
        EventBus.instance.listen(LoadingEvent::class.java).subscribe(
            FunctionConsumer(
                {
                    updateUserId()
                }, 0
            )
        )

        // Sets "userid" right away so events sent before any bus event still carry the key,
        // holding "" when no id is available yet.
        updateUserId()
    }

    override fun setTrackingEnabled(enabled: Boolean) {

    }

    override fun setPersonalized(enabled: Boolean) {
    }

    override fun trackLanguageChange(copy: String) {
        
    }

    override fun trackIssueDownloadStart(context: Activity, item: LibraryItem) {
        val screenName = item.issueData.slug
        trackScreen(screenName, "PR_Replica")
    }

    override fun trackOnboardingStart(context: Activity) {
        trackScreen("screen_auth_sign_in",null)
    }

    override fun trackOfferShown(context: Activity) {
        trackScreen("screen_home_latest_issues",null)
    }

    override fun trackAccountLink(service: String, status: String) {
        requireFromTo(service, status)
    }

    override fun trackReviewShown(context: Activity) {
        trackScreen("screen_explore_publication_details",null)
    }

    override fun trackTabOpened(context: Activity) {
        trackScreen("screen_welcome",null)
    }

    override fun trackSessionStart() {
        
    }

    override fun trackHelpOpened(context: Activity) {
        trackScreen("screen_home_latest_news",null)
    }

    override fun trackScreenView(selection: String) {
        val params = BundleUtils.stringBundle("selection", selection)
        sender.send("PR_Main_Menu", params)
    }

    override fun trackSupportOpen() {
        
    }

    override fun trackPushOpened() {
        
    }

    override fun trackSettingsOpened(context: Activity) {
        trackScreen("screen_splash",null)
    }

    override fun trackFlowStart(target: String, issueId: String, source: AnalyticsTracker2.FlowSource) {
        requireFlowEnd(target, issueId, source)
    }

    override fun trackFlowStartWithFlag(
        isFlipped: Boolean, target: String, issueId: String, source: AnalyticsTracker2.FlowSource
    ) {
        requireFlowStart(target, issueId, source)
    }

    override fun trackNewspaperOpened(context: Activity, item: LibraryItem) {
        val title = item.issueData.displayName
        trackScreen(title, "PR_Issue_Flow")
    }

    override fun trackCollectionOpened(context: Activity) {
        trackScreen("screen_expired_free_trial", null)
    }

    override fun trackArticleRead(context: Activity, article: Article) {
        val slug = article.slug
        trackScreen(slug, "PR_Article_Text")
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        val slug = article.slug
        trackScreen("Comments list for $slug", "PR_Comments")
    }

    override fun trackArticleSwipe(
        navigationType: String, direction: String, article: Article, item2: Article?, fromReplica: Boolean
    ) {
        // Only the exact lowercase "swipe" selects the swipe event; any other value, including
        // "Swipe", is reported as navigation.
        val event = if (navigationType == "swipe") "BE_Stories_Swipe" else "BE_Stories_Navigate"
        // Picks the section in order: sectionName, then the first entry of collections, then the
        // first of mCollectionNames if that list is non-null and non-empty, else "Online stories".
        val section = when {
            article.sectionName != null -> article.sectionName
            !article.collections.isEmpty() -> article.collections.first()
            else -> article.mCollectionNames?.takeIf { it.isNotEmpty() }?.first() ?: "Online stories"
        }
        val sectionDescription = if (fromReplica) "Replicate text view" else "RSS feed"
        // Example: with no section data and fromReplica true this yields "Online stories -
        // Replicate text view"; section "Sport" with fromReplica false gives "Sport - RSS feed".
        val sectionName = "$section - $sectionDescription"

        val params = Bundle()
        params.putString("direction", direction)
        params.putString("section name", sectionName)
        sender.send(event, params)
    }

    override fun trackArticleBookmark(article: Article) {
        requireArticleAdded(article)
    }

    override fun trackNewspaperBookmark(item: LibraryItem?) {
        
    }

    override fun trackCollectionView(context: Activity, collection: Collection) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackSearchStarted(
        context: Activity, term: String, contextName: AnalyticsTracker2.ReferralScreen
    ) {
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSearchClosed() {
        
    }

    override fun trackSearchResults() {
        
    }

    override fun trackDeepLink(context: Activity, term: String) {
        val params = BundleUtils.stringBundle("term", term)
        sender.send("PR_Search_Activated", params)
    }

    override fun trackPageView(context: Activity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun trackIssueView(item: LibraryItem) {

    }

    /**
     * Only the display id goes out, under "title"; trackCatalogRemove sends the same shape under a
     * different event name.
     */
    override fun trackCatalogBrowse(item: CatalogItem) {
        val params = Bundle()
        params.putString("title", item.displayCid)
        sender.send("PR_Favorite_Added", params)
    }

    override fun trackCatalogOpened(context: Activity, item: CatalogItem) {
        trackScreen("Listen to ${item.displayCid}", "PR_Listen")
    }

    override fun trackCatalogRemove(item: CatalogItem) {
        val params = Bundle()
        params.putString("title", item.displayCid)
        sender.send("PR_Favorite_Removed", params)
    }

    override fun trackCatalogSearch(context: Activity, item: CatalogItem) {
        trackScreen("Order ${item.displayCid}", "PR_Issue_Order")
    }

    override fun trackNewspaperFollow(item: LibraryItem?) {
        
    }

    /**
     * The boolean becomes the "action" text, "added" or "removed", so receivers see a string, not
     * a flag.
     */
    override fun trackFavoriteToggle(item: CatalogItem, isFavorite: Boolean) {
        val params = Bundle()
        params.putString("action", if (isFavorite) "added" else "removed")
        params.putString("title", item.displayCid)

        sender.send("PR_AutoDownload_Switched", params)
    }

    override fun trackShareDialog(context: Activity, type: String, term: String) {
        val params = Bundle()
        params.putString("type", type)
        params.putString("name", term)
        sender.send("PR_Search_Dropdown_Clicked", params)
    }

    override fun trackContentShare(contentType: AnalyticsTracker2.ContentType, title: String) {
        val params = Bundle()
        // name is the enum constant's declared name, so renaming a ContentType constant changes
        // the reported value.
        params.putString("content", contentType.name)
        params.putString("title", title)

        sender.send("PR_Shared", params)
    }

    override fun trackError(section: String) {
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackAppForeground() {
        trackScreen("screen_auth_sign_up",null)
    }

    override fun trackAppBackground() {
        // A null bundle is allowed; the sent map then holds only "name" plus the user properties.
        sender.send("PR_Signin_Form", null)
    }

    override fun trackAppClose() {
        
    }

    override fun trackSubscriptionStart() {
        
    }

    override fun trackSubscriptionEnd() {
        sender.send("PR_All_Payment_Options", null)
    }

    override fun trackTrialStart() {
        
    }

    override fun trackTrialEnd() {
        sender.send("PR_Signup_Form", null)
    }

    override fun trackPromoShown(context: Activity) {
        trackScreen("screen_free_trial",null)
    }

    override fun trackPaywallShown(context: Activity) {
        trackScreen("screen_explore_supplement_screen",null)
    }

    override fun trackPaywallDismissed(context: Activity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun trackRatingPrompt() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun trackEventWithParams(
        action: String, label: String, category: String, extraParams: String
    ) {
        requireIssueDetails(action, label, category, extraParams)
    }

    override fun trackPermissionPrompt(action: AnalyticsTracker2.PermissionResult) {
        
    }

    override fun trackPermissionResult(permission: String, isGranted: Boolean) {
        
    }

    /**
     * Stored as an Int but EventSender stringifies it, so age 30 arrives as "30".
     */
    override fun trackProgress(age: Int) {
        val params = Bundle()
        params.putInt("age", age)
        sender.send("PR_Issue_Date_Changed", params)
    }

    override fun trackRevenue(amount: Double, currency: String) {
        val params = Bundle()
        // Like every param, the amount is sent as its toString form, e.g. 4.5 becomes "4.5".
        params.putDouble("value", amount)
        params.putString("currency", currency)
        sender.send("purchase", params)
    }

    override fun trackUserProperty(key: String, value: String) {
        requireContentIdentity(key, value)
    }

    override fun trackPurchase(item: AnalyticsTracker2.PurchaseItem, service: CatalogItem?) {
        val params = Bundle()
        params.putString("item_id", item.itemId)
        params.putString("item_name", item.itemName)
        params.putString("item_category", item.itemCategory.value)
        params.putDouble("price", item.price)
        params.putString("currency", item.currency)
        params.putInt("quantity", item.quantity)
        params.putDouble("value", item.value)
        // Without a service the three content fields are still sent, as empty strings, rather than
        // left out.
        params.putString("content_id", service?.cid ?: "")
        params.putString("content_name", service?.displayCid ?: "")
        params.putString("content_category", service?.type?.analyticsName ?: "")

        sender.send("add_to_cart", params)
    }

    override fun trackLogin() {
        
    }

    override fun trackSignOut() {
        
    }

    override fun trackServiceConnect(method: String, service: Service) {
        val params = BundleUtils.stringBundle("method", method)
        sender.send("login", params)
    }

    override fun trackCardAction(
        card: AnalyticsTracker2.CardName,
        action: AnalyticsTracker2.CardAction,
        context: AnalyticsTracker2.HomeTab
    ) {
        val params = Bundle()
        params.putString("card", card.value)
        params.putString("action", action.value)
        params.putString("context", context.value)

        sender.send("PR_Banner", params)
    }

    override fun trackPromoCode(method: String) {
        val params = BundleUtils.stringBundle("method", method)
        sender.send("sign_up", params)
    }

    /**
     * Null arguments are stored as null Bundle values, which EventSender turns into the text
     * "null"; calls passing a null class therefore send screen_class="null".
     */
    fun trackScreen(screenName: String?, screenClass: String?) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("screen_class", screenClass)

        sender.send("screen_view", params)
    }

    /**
     * Falls back to "" when getService() returns null or the service has no user id, so "userid"
     * is present in every event once the tracker is built.
     */
    fun updateUserId() {
        userProperties["userid"] = BaseActivity.getService()?.userId ?: ""
    }

    /**
     * Flattens a Bundle into a Map<String, String> with the event name and user properties merged
     * in, and is the single exit point for all events.
     */
    inner class EventSender {
        fun send(event: String, params: Bundle?) {
            // "name" is written first, so a bundle key or user property also called "name" would
            // overwrite the event name.
            val paramsMap = mutableMapOf("name" to event)
            params?.keySet()?.forEach {
                // Each value is read by key and stringified: numbers keep their decimal text and
                // null becomes "null". Example: selection="news" gives {name=PR_Main_Menu,
                // selection=news} before user properties are added.
                paramsMap[it] = (params[it] as Any?).toString()
            }
            // Merged after the params, so on a key clash the user property wins; with userid "42"
            // the example above gains userid=42.
            paramsMap.putAll(userProperties)

            // Receives the finished map; nothing is queued or retried here, and any failure is
            // left to the Analytics call.
            Analytics.notifyHiddenEvent(paramsMap)
        }
    }
}

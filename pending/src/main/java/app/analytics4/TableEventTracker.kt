/*
 * Turns tracker callbacks into analytics events for a named table, mostly as screen views or as
 * named events with a few parameters. Each tracking method builds a Bundle and passes it to the
 * inner EventLogger. EventLogger converts the Bundle to string pairs, merges in the shared
 * userProperties map and adds the event name, then hands the map and tableName on. User properties
 * are filled at construction and again by the handlers registered for LoginEvent and LoadingEvent,
 * so later events carry the refreshed values. Several overrides record nothing, and a few defer to
 * the interface's own implementation.
 */
package app.analytics4

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker2.ReferralScreen
import app.article.model.Article
import app.fallback.ErrorFallback
import app.library3.MyLibraryItem
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import fp.j_2
import events.EventBus

class TableEventTracker(
    private val context: Context,
    private val tableName: String
) : app.analytics.AnalyticsTracker2 {
    /**
     * Creating the logger before userProperties exists is fine, because logEvent reads the map
     * only when it is called.
     */
    private val logger = EventLogger(tableName)

    /**
     * Holds auth0 and app_name. These keys are added to every event and replace any bundle entry
     * that has the same key.
     */
    private val userProperties = mutableMapOf<String, String>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * come after userProperties. If it ran earlier, initUserProperties would write to a map that
     * is not yet assigned.
     */
    init {
        initUserProperties()
        // Both handlers call initUserProperties again, so the user id read from the service is
        // refreshed for events logged afterwards.
        EventBus.listen(LoginEvent::class.java).j { initUserProperties() }
        EventBus.listen(LoadingEvent::class.java).j { initUserProperties() }
    }

    fun initUserProperties() {
        // Falls back to empty when ErrorFallback has no service or the service gives no user id.
        userProperties["auth0"] = ErrorFallback.getService()?.getUserId() ?: ""
        userProperties["app_name"] = context.getString(R.string.app_label)
    }

    /**
     * Every screen-style event goes through here as "screen_view". A null screenClass stays null
     * in the bundle, and logEvent's toString turns it into the text "null".
     */
    fun trackScreen(screenName: String, screenClass: String?) {
        logger.logEvent(
            "screen_view", bundleOf(
                "screen_name" to screenName,
                "screen_class" to screenClass
            )
        )
    }

    /**
     * The screen name logged here and in the similar overrides below is fixed per method and does
     * not depend on the Activity passed in.
     */
    override fun trackOnboardingStart(context: Activity) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun trackTabOpened(context: Activity) {
        trackScreen("screen_welcome", null)
    }

    override fun trackOfferShown(context: Activity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun trackReviewShown(context: Activity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun trackPromoShown(context: Activity) {
        trackScreen("screen_free_trial", null)
    }

    override fun trackPaywallShown(context: Activity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun trackPaywallDismissed(context: Activity) {
        // Unlike the methods above, this passes a screen class, so the event carries
        // "PR_Downloaded" instead of null.
        trackScreen("Downloaded", "PR_Downloaded")
    }

    /**
     * Logged as a plain event keyed by title rather than as a screen view. trackCatalogRemove does
     * the same with "PR_Favorite_Removed".
     */
    override fun trackCatalogBrowse(newspaper: CatalogItem) {
        logger.logEvent("PR_Favorite_Added",
            bundleOf("title" to newspaper.displayCid))
    }

    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
        // The screen name embeds displayCid, so a displayCid of "abc" gives "Listen to abc".
        trackScreen("Listen to ${newspaper.displayCid}", "PR_Listen")
    }

    override fun trackCatalogRemove(newspaper: CatalogItem) {
        logger.logEvent("PR_Favorite_Removed",
            bundleOf("title" to newspaper.displayCid))
    }

    override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
        trackScreen("Order ${newspaper.displayCid}", "PR_Issue_Order")
    }

    override fun trackCollectionOpened(context: Activity) {
        trackScreen("screen_expired_free_trial", null)
    }

    override fun trackCollectionView(context: Activity, collection: Collection) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackSettingsOpened(context: Activity) {
        trackScreen("screen_splash", null)
    }

    override fun trackNewspaperOpened(context: Activity, newspaper: MyLibraryItem) {
        // Each issue's slug becomes its own screen name under "PR_Issue_Flow".
        trackScreen(newspaper.issueData.slug, "PR_Issue_Flow")
    }

    override fun trackPageView(context: Activity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleRead(context: Activity, article: Article) {
        val issueName = article.slug
        trackScreen(issueName, "PR_Article_Text")
    }

    /**
     * Only defers to the AnalyticsTracker2 implementation, as the other super calls below do.
     */
    override fun trackArticleBookmark(article: Article) {
        super.trackArticleBookmark(article)
    }

    /**
     * Records nothing, like the other empty overrides in this class.
     */
    override fun trackNewspaperBookmark(newspaper: MyLibraryItem?) {
    }

    override fun trackNewspaperFollow(newspaper: MyLibraryItem?) {
    }

    override fun trackArticleSwipe(navigationType: String, direction: String,
        article: Article, otherArticle: Article?, isTextView: Boolean) {
        // Falls back from the section name to the first collection, then to the collection names
        val sectionName = article.sectionName
            ?: if (article.collections.isNotEmpty()) article.collections.first()
            else if (!article.mCollectionNames.isNullOrEmpty()) article.mCollectionNames.first()
            else "Online stories"
        // Any navigationType other than exactly "swipe" is logged as "BE_Stories_Navigate". For
        // example, with no sectionName, no collections, mCollectionNames ["World"] and isTextView
        // true, the parameter is "World - Replicate text view".
        logger.logEvent(
            if (navigationType == "swipe") "BE_Stories_Swipe" else "BE_Stories_Navigate", bundleOf(
                "direction" to direction,
                "section name" to "$sectionName - " +
                        when (isTextView) {
                            true -> "Replicate text view"
                            false -> "RSS feed"
                        }
            )
        )
    }

    /**
     * Here context is the HomeTab parameter, which hides the class's Context property, so the
     * logged "context" is the tab's value.
     */
    override fun trackCardAction(card: app.analytics.AnalyticsTracker2.CardName,
        action: app.analytics.AnalyticsTracker2.CardAction,
        context: app.analytics.AnalyticsTracker2.HomeTab) {
        logger.logEvent("PR_Banner",
            bundleOf("card" to card.value, "action" to action.value, "context" to context.value))
    }

    override fun trackProgress(age: Int) {
        // logEvent turns every parameter into a string, so an age of 3 is sent as "3".
        logger.logEvent("PR_Issue_Date_Changed", bundleOf("age" to age))
    }

    override fun trackRevenue(value: Double, currency: String) {
        logger.logEvent("purchase",
            bundleOf("value" to value, "currency" to currency))
    }

    override fun trackSubscriptionStart() {
    }

    override fun trackSubscriptionEnd() {
        // Passes no bundle, so only the user properties and the name are sent.
        logger.logEvent("PR_All_Payment_Options")
    }

    override fun trackTrialStart() {
    }

    override fun trackTrialEnd() {
        logger.logEvent("PR_Signup_Form")
    }

    override fun trackSearchStarted(context: Activity, term: String, contextName: ReferralScreen) {
        // A term "rain" with a ReferralScreen value "home" gives "Search Results for rain (home)".
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSearchResults() {
    }

    override fun trackSearchClosed() {

    }

    override fun trackServiceConnect(method: String, service: Service) {
        // Only the method is logged. The Service argument is not included.
        logger.logEvent("login",
            bundleOf("method" to method))

    }

    override fun trackUserProperty(key: String, value: String) {
        super.trackUserProperty(key, value)
    }

    override fun trackLogin() {
    }

    override fun trackSignOut() {
    }

    override fun trackIssueDownloadStart(context: Activity, newspaper: MyLibraryItem) {
        val cat = "PR_Replica"
        val name = newspaper.issueData.slug
        val date = newspaper.issueData.issueDate.time
        bundleOf("date" to date)
        // Produces the same screen_view shape as trackScreen, with the issue slug as the screen
        // name and "PR_Replica" as the class.
        logger.logEvent("screen_view", bundleOf(
            "screen_name" to name,
            "screen_class" to cat

        ))
    }

    override fun trackIssueView(item: MyLibraryItem) {

    }

    override fun trackLanguageChange(copy: String) {
    }

    override fun trackPushOpened() {

    }

    override fun trackDeepLink(context: Activity, term: String) {
        logger.logEvent("PR_Search_Activated", bundleOf("term" to term))
    }

    override fun trackPromoCode(method: String) {
        logger.logEvent("sign_up",
            bundleOf("method" to method))
    }

    override fun trackMenuSelection(selection: String) {
        logger.logEvent("PR_Main_Menu", bundleOf("selection" to selection))
    }

    override fun trackSupportOpen() {
    }

    override fun trackSessionStart() {
    }

    override fun trackAppForeground() {
        trackScreen("screen_auth_sign_up", null)
    }

    /**
     * Logged as a plain event, whereas trackAppForeground logs a screen view.
     */
    override fun trackAppBackground() {
        logger.logEvent("PR_Signin_Form")
    }

    override fun trackFavoriteToggle(newspaper: CatalogItem, enabled: Boolean) {
        // enabled true maps to "added" and false to "removed". The action is sent with the
        // displayCid as title.
        val action = if (enabled) "added" else "removed"
        logger.logEvent("PR_AutoDownload_Switched",
            bundleOf(
                "action" to action, "title" to newspaper.displayCid
            ))
    }

    override fun trackError(section: String) {
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackContentShare(content: app.analytics.AnalyticsTracker2.ContentType, title: String) {
        // Uses content.name, while the other enum-like arguments in this class use value.
        logger.logEvent("PR_Shared", bundleOf(
            "content" to content.name, "title" to title
        ))
    }

    override fun trackAppClose() {
    }

    override fun trackShareDialog(context: Activity, type: String, term: String) {
        logger.logEvent("PR_Search_Dropdown_Clicked",
            bundleOf("type" to type, "term" to term))
    }

    override fun trackFlowStart(from: String, to: String, flowSource: app.analytics.AnalyticsTracker2.FlowSource) {
        super.trackFlowStart(from, to, flowSource)
    }

    override fun trackFlowStartWithFlag(useFirebase: Boolean, from: String, to: String, flowSource: app.analytics.AnalyticsTracker2.FlowSource) {
        super.trackFlowStartWithFlag(useFirebase, from, to, flowSource)
    }

    override fun trackAddToCart(item: app.analytics.AnalyticsTracker2.PurchaseItem, newspaper: CatalogItem?) {
        // When newspaper is null, the three content fields are sent empty. The item fields pass
        // through and are turned into strings in logEvent.
        logger.logEvent("add_to_cart", bundleOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "price" to item.price,
            "currency" to item.currency,
            "quantity" to item.quantity,
            "value" to item.value,
            "content_id" to (newspaper?.cid ?: ""),
            "content_name" to (newspaper?.displayCid ?: ""),
            "content_category" to (newspaper?.type?.analyticsName ?: "")
        ))
    }

    override fun setTrackingEnabled(enabled: Boolean) {
    }

    override fun setPersonalized(personalized: Boolean) {
    }

    override fun trackPermissionPrompt(action: app.analytics.AnalyticsTracker2.PermissionResult) {
    }

    override fun trackPermissionResult(permission: String, granted: Boolean) {
    }

    override fun trackHelpOpened(context: Activity) {
        trackScreen("screen_home_latest_news", null)
    }

    override fun trackRatingPrompt() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun trackAccountLink(from: String, to: String) {
        super.trackAccountLink(from, to)
    }

    override fun trackEventWithParams(from: String, to: String, flowSource: String, other: String) {
        super.trackEventWithParams(from, to, flowSource, other)
    }

    /**
     * As an inner class it reads the outer userProperties at each call. Its tableName comes from
     * the outer tableName at construction.
     */
    inner class EventLogger(private val tableName: String) {
        fun logEvent(name: String, bundle: Bundle? = null) {
            // Reads each bundle key and turns its value into a string with toString. A null bundle
            // gives an empty map.
            val oldParams = bundle?.keySet()?.associateWith { bundle[it].toString() }.orEmpty()
            // Later entries win: user properties replace bundle keys with the same name, and
            // "name" replaces both. For example, the bundle {title=X} becomes {title=X, auth0=…,
            // app_name=…, name=<event>}.
            val params = oldParams.plus(userProperties) + ("name" to name)
            // The table name and the merged map go first, and m is called after every event.
            j_2.l().b(tableName, params)
            j_2.l().m()
        }
    }

}

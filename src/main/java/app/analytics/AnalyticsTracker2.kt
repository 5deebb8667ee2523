/*
 * Declares the analytics events the app can report: screens, session lifecycle, catalog, library
 * reading, onboarding, settings and purchases. Most members have empty default bodies, so an
 * implementation overrides only the events it reports, while the members without a body must be
 * supplied by every implementation. Several defaults forward to differently named members near the
 * end, so an event reaches a tracker under either name. The nested enums carry the string each
 * value is reported as, and PurchaseItem bundles one purchased item.
 */
package app.analytics

import android.app.Activity
import app.article.model.Article
import app.library3.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

@Suppress("unused")
interface AnalyticsTracker2 {

    /**
     * Forwards the name unchanged to trackMenuSelection, whose default is empty, so nothing is
     * recorded unless one of the two is overridden.
     */
    fun trackScreenView(screenName: String) = trackMenuSelection(screenName)
    fun trackEventWithParams(issueCid: String, issueDate: String, to: String, from: String) {}
    /**
     * Has no body, so every implementation must supply it, unlike the empty defaults around it.
     */
    fun trackPageView(activity: Activity, pageName: String)
    fun trackUserProperty(contentId: String, contentName: String) {}
    fun trackError(message: String) {}
    fun trackLanguageChange(language: String) {}
    fun trackProgress(percent: Int) {}
    /**
     * Hands the flag to setTrackingEnabled; the next line does the same with setPersonalized.
     */
    fun trackSettingToggled(enabled: Boolean) = setTrackingEnabled(enabled)
    fun trackFeatureToggled(enabled: Boolean) = setPersonalized(enabled)
    /**
     * The String and Boolean argument types select the trackPermissionResult overload further
     * down, not the one taking a PermissionResult.
     */
    fun trackNamedToggle(name: String, enabled: Boolean) = trackPermissionResult(name, enabled)

    // Auth / Session
    fun trackSessionStart()
    fun trackAppForeground()
    fun trackAppBackground()
    fun trackAppClose()
    /**
     * Forwards to trackLogout; trackActionEvent below likewise forwards to trackPushOpened.
     */
    fun trackSignOut() = trackLogout()
    fun trackSupportOpen() {}
    fun trackActionEvent() = trackPushOpened()
    fun trackHelpOpened(activity: Activity)

    // Accounts / Catalog
    fun trackCatalogOpened(activity: Activity, item: CatalogItem)
    fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {}
    fun trackSearchStarted(context: Activity, term: String, contextName: ReferralScreen) {}
    /**
     * Passes the same item to trackCatalogView.
     */
    fun trackCatalogBrowse(item: CatalogItem) = trackCatalogView(item)
    fun trackCatalogRemove(item: CatalogItem)
    fun trackFavoriteToggle(item: CatalogItem,isFavorite: Boolean)
    fun trackServiceConnect(itemId: String,service: Service)

    // Library / Reading
    fun trackIssueView(newspaper: MyLibraryItem)
    fun trackIssueDownloadStart(context: Activity, newspaper: MyLibraryItem) {}
    fun trackArticleOpened(context: Activity, article: Article) {}
    fun trackArticleRead(context: Activity, article: Article) {}
    fun trackArticleBookmark(article: Article) {}
    /**
     * The item may be null here and in trackNewspaperFollow, so implementations must accept a
     * missing newspaper.
     */
    fun trackNewspaperBookmark(newspaper: MyLibraryItem?)
    fun trackNewspaperFollow(newspaper: MyLibraryItem?)
    fun trackContentShare(content: ContentType, title: String) {}
    /**
     * Only nextArticle may be null; whether the swipe reached the end is passed separately as
     * isLastArticle.
     */
    fun trackArticleSwipe(type: String, label: String, previousArticle: Article, nextArticle: Article?,isLastArticle : Boolean)
    fun trackNewspaperOpened(context: Activity, newspaper: MyLibraryItem) {}
    fun trackCollectionView(context: Activity, collection: Collection) {}

    // Navigation / Home
    fun trackTabOpened(activity: Activity) {}
    fun trackDeepLink(context: Activity, term: String) {}
    fun trackShareDialog(context: Activity, type: String, term: String) {}

    // Onboarding / Feature
    fun trackOnboardingStart(activity: Activity) = trackOnboardingStart()
    fun trackCardAction(card: CardName, action: CardAction, context: HomeTab) {}

    // Settings / Meta
    fun trackSettingsOpened(activity: Activity)
    fun trackSearchResults() {}
    fun trackSearchClosed()
    fun trackTrialStart()
    fun trackTrialEnd()
    fun trackLogin() {}
    fun trackSubscriptionStart()
    fun trackSubscriptionEnd()
    fun trackAccountLink(from: String, to: String) {}
    fun trackRatingPrompt() {}
    fun trackPromoCode(code: String) {}
    fun trackCollectionOpened(activity: Activity)


    /**
     * Passes the same value on, so for example DENIED reaches trackPermissionPrompt as DENIED.
     */
    fun trackPermissionResult(result: PermissionResult) = trackPermissionPrompt(result)

    fun trackPaywallShown(activity: Activity) {}
    fun trackPaywallDismissed(activity: Activity) {}

    fun trackPromoShown(activity: Activity) {}
    fun trackReviewShown(activity: Activity) {}
    fun trackOfferShown(activity: Activity) {}



    /**
     * quantity defaults to 1. No relation between price, quantity and value is checked here; each
     * is stored as given.
     */
    data class PurchaseItem(
        val itemId: String,
        val itemName: String,
        val itemCategory: ItemCategory,
        val price: Double,
        val currency: String,
        val quantity: Int = 1,
        val value: Double,
        val isPremium: Boolean
    )


    /**
     * Unlike the enums below, this one has no string field, so implementations can only report its
     * constant names.
     */
    enum class ContentType{
        Article,Issue,Comment,Campaign
    }

    /**
     * Reported values are lower case with underscores, e.g. SingleCopy is sent as "single_copy".
     */
    enum class ItemCategory(val value:String) {
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown");
    }

    enum class PermissionResult(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied")

    }

    /**
     * Values are display text with spaces and capitals, e.g. HotSpotServices becomes "HotSpot
     * Services".
     */
    enum class CardName(val value: String) {
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books"),
    }

    /**
     * Newspaper is reported as "Issue replica". ForYou and Publications report the same strings as
     * the matching HomeTab values.
     */
    enum class ReferralScreen(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        OnboardingInterest("Onboarding Interests"),
        Newspaper("Issue replica")
    }

    enum class HomeTab(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts")
    }

    enum class CardAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented")
    }

    enum class FlowSource(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        SETTINGS("settings")
    }
    /**
     * Empty by default, and it does not call trackFlowStartWithFlag, so each of the two must be
     * overridden on its own.
     */
    fun trackFlowStart(
        to: String,
        from: String,
        flowType: FlowSource
    ) {}

    /**
     * Takes the same arguments as trackFlowStart plus the success outcome of the flow.
     */
    fun trackFlowEnd(
        success: Boolean,
        to: String,
        from: String,
        flowType: FlowSource
    ) {}

    // Monetization / Purchases
    fun trackPurchase(item: PurchaseItem,type: CatalogItem?) { onItemSelected(item, type); trackAddToCart(item, type) }
    /**
     * Has no body, so every implementation must report revenue itself.
     */
    fun trackRevenue(value: Double, currency : String)

    // The same events under the names some trackers give them; the members above hand each event
    // on to these, so a tracker may override either name.
    fun trackMenuSelection(selection: String) {}
    fun setTrackingEnabled(enabled: Boolean) {}
    fun setPersonalized(personalized: Boolean) {}
    /**
     * Distinct from the PermissionResult overload by its parameter types; trackNamedToggle above
     * lands here.
     */
    fun trackPermissionResult(permission: String, granted: Boolean) {}
    fun trackLogout() {}
    fun trackPushOpened() {}
    fun trackCatalogView(newspaper: CatalogItem) {}
    fun trackOnboardingStart() {}
    fun trackPermissionPrompt(action: PermissionResult) {}
    fun onItemSelected(item: PurchaseItem, buyer: CatalogItem?) {}
    fun trackAddToCart(item: PurchaseItem, newspaper: CatalogItem?) {}

    // Events only some trackers take.
    fun trackFlowStartWithFlag(flag: Boolean, to: String, from: String, flowType: FlowSource) {}
    fun trackFeedbackSent(feedbackSent: Boolean) {}
    fun trackLink(from: String, to: String) {}
    fun trackShare(content: ContentType, title: String) {}
    fun trackAccountOpened(context: Activity) {}
    fun trackBookmarksOpened(context: Activity) {}
    fun trackDownloadsOpened(context: Activity) {}
    fun trackLibraryOpened(context: Activity) {}
    fun trackStoreOpened(context: Activity) {}
    fun trackProfileOpened(context: Activity) {}
    fun trackNotificationsOpened(context: Activity) {}
    fun trackSearchOpened() {}
    fun trackSelection(selection: String) {}
    fun trackSignInMethod(method: String) {}
    fun trackSectionOpened(section: String) {}
    fun trackCopy(copy: String) {}
    fun trackOnboardingEnd() {}
    fun trackRegistrationStart() {}
    fun trackRegistrationEnd() {}
    fun setPushEnabled(enabled: Boolean) {}
    fun trackUserAction(action: UserAction) {}
    fun trackTabSelected(position: Int) {}
    fun trackCatalogAdd(newspaper: CatalogItem) {}

    /** What the user did, as the trackers that take it name it. */
    enum class UserAction { Tap, Swipe, Scroll }
}

/*
 * Turns analytics callbacks into plain text lines written through ErrorLogger. Every method with a
 * body sets the logger tag to "Analytics" and then logs a message that starts with a fixed event
 * name, usually followed by values from its arguments separated by spaces. The class keeps no
 * mutable state, so it needs no call order of its own. Its one dependency, MirovikController, is
 * read only by the two sponsor-PDF methods, which fetch the current hotspot id and industry each
 * time they run.
 */
package app.analytics

import android.app.Activity
import app.article.model.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.mirovik.MirovikController
import app.library3.LibraryItem
import app.logging.ErrorLogger

/**
 * One instance serves the three listener roles it implements, so a single object can be passed
 * wherever any of those interfaces is expected. The controller is held only so that the sponsor
 * methods can read sponsorInfo when they are called.
 */
class AnalyticsTracker3(
  private val mirovikController: MirovikController
) : AnalyticsTracker2, NavigationListener, CommerceEvents {
  /**
   * The tag applied before each log line. The methods at 297, 319 and 348 pass the literal
   * "Analytics" instead of this field, so changing it would not change their tag.
   */
  private val analyticsCategory = "Analytics"

  /**
   * Reads sponsorInfo when called rather than caching it, so each tap reports the sponsor values
   * current at that moment. For example, with hotspotId null and industry "Finance", the line ends
   * "hotspotId=0, industry=Finance ".
   */
  override fun trackSponsorPdfCarousel(
    activity: Activity,
    listPosition: Int,
    title: String
  ) {
    // Missing sponsor values are reported as "0"
    val hotspotId = mirovikController.sponsorInfo.hotspotId.let { if (it.isNullOrEmpty()) "0" else it }
    // isNullOrEmpty treats null and "" alike, so both become "0". A blank but non-empty value such
    // as " " is passed through unchanged.
    val industry = mirovikController.sponsorInfo.industry.let { if (it.isNullOrEmpty()) "0" else it }

    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_SponsorPDF_tap_Carousel for $title, listPosition=$listPosition, hotspotId=$hotspotId, industry=$industry ")
  }

  /**
   * Works the same way as the carousel method, apart from the event name. It takes no Activity, so
   * it can be called without a screen reference.
   */
  override fun trackSponsorPdfWelcomeMessage(
    listPosition: Int,
    title: String
  ) {
    // Repeats the same null-or-empty fallback to "0" that the carousel method uses, so both events
    // report missing sponsor data in the same form.
    val hotspotId = mirovikController.sponsorInfo.hotspotId.let { if (it.isNullOrEmpty()) "0" else it }
    val industry = mirovikController.sponsorInfo.industry.let { if (it.isNullOrEmpty()) "0" else it }

    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$listPosition, hotspotId=$hotspotId, industry=$industry ")
  }

  /**
   * The section string is appended after one space. An empty section therefore yields
   * "screen_PR_Settings " with a trailing space.
   */
  override fun trackError(section: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Settings $section")
  }

  override fun trackServiceConnect(method: String, service: Service) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("event_login method=$method")
  }

  override fun trackPromoCode(method: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("event_sign_up  method=$method")
  }

  override fun trackLogin() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_SourceAndFeed")
  }

  override fun trackOfferShown(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_home_latest_issues")
  }

  override fun trackLatestNewsOpened(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_home_latest_news")
  }

  override fun trackSessionStart() {
  }

  override fun trackRatingPrompt() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Accounts")
  }

  override fun trackAppForeground() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_auth_sign_up")
  }

  /**
   * The path is appended unchanged. For example, "/news" gives "screen_PR_Catalog /news".
   */
  override fun trackPageView(context: Activity, path: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Catalog $path")
  }

  override fun trackTrialStart() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Threshold_10issuesopen")
  }

  /**
   * Type and term follow the event name in that order. For example, type "title" and term "daily"
   * give "PR_Search_Dropdown_Clicked title daily".
   */
  override fun trackShareDialog(context: Activity, type: String, term: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Dropdown_Clicked $type $term")
  }

  override fun trackAutoTranslationPair(flag: Boolean, to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Auto_Translation_Pair")
  }

  /**
   * The article's buildSlug() result is placed after the event name, so the line identifies the
   * article by its slug.
   */
  override fun trackArticleRead(context: Activity, article: Article) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Comments ${article.buildSlug()}")
  }

  override fun trackSearchPublicationSeeAll() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Publication_SeeAll_Click")
  }

  override fun trackPushOpened() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_BundleSubscriptionPurchased")
  }

  override fun trackEventWithParams(issueCid: String, issueDate: String, to: String, from: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Translated_Issue")
  }

  override fun trackLanguageChange(copy: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_UI_SubscribeToReadButton $copy")
  }

  override fun trackSearchResults() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_PremiumSubscriptionPurchased")
  }

  override fun trackSettingsOpened(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_splash")
  }

  override fun trackPermissionPrompt(action: AnalyticsTracker2.PermissionResult) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Auto_Translation_Pair_PopUp")
  }

  /**
   * Dereferences issueData on a non-null LibraryItem to log the issue's cid.
   */
  override fun trackIssueDownloadStart(context: Activity, newspaper: LibraryItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Replica ${newspaper.issueData.cid}")
  }

  override fun trackSupportOpen() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Threshold_10articlesFeed")
  }

  override fun trackSearchHistoryTermClick() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_History_Term_Click")
  }

  override fun setPersonalized(personalized: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Auto_Translated_On")
  }

  /**
   * Logs the catalog item's displayCid, not its cid.
   */
  override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Listen ${newspaper.displayCid}")
  }

  override fun trackNewspaperBookmark(newspaper: LibraryItem?) {
  }

  /**
   * Content id comes before content name, each separated by one space.
   */
  override fun trackUserProperty(contentId: String, contentName: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Payment_Restore $contentId $contentName")
  }

  override fun trackAppBackground() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("event_PR_Signin_Form")
  }

  override fun trackArticleBookmark(article: Article) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Bookmark_Changed added for ${article.buildSlug()}")
  }

  /**
   * The referral screen is inserted through its string form after the word "on". For example, term
   * "sport" gives "screen_PR_Search sport on " followed by that form.
   */
  override fun trackSearchStarted(context: Activity, term: String, contextName: AnalyticsTracker2.ReferralScreen) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Search $term on $contextName")
  }

  override fun trackSearchInterestSeeAll() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Interest_SeeAll_Click")
  }

  override fun trackNewspaperFollow(newspaper: LibraryItem?) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("trackReplicaPage")
  }

  /**
   * The integer is logged as-is. For example, age 3 gives "PR_Issue_Date_Changed age=3".
   */
  override fun trackProgress(age: Int) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Issue_Date_Changed age=$age")
  }

  override fun trackIssueView(item: LibraryItem) {
  }

  override fun trackAppClose() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("app_opened")
  }

  override fun trackSearchInterestTabClick() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Interest_Tab_Click")
  }

  override fun trackPromoShown(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_free_trial")
  }

  override fun trackSearchClosed() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Threshold_30articlesFeed")
  }

  /**
   * Uses the value property of each of the three arguments rather than their default string form.
   * The order is card, then action, then tab.
   */
  override fun trackCardAction(card: AnalyticsTracker2.CardName, action: AnalyticsTracker2.CardAction, context: AnalyticsTracker2.HomeTab) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Banner ${card.value} ${action.value} ${context.value}")
  }

  override fun trackOnboardingStart(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_auth_sign_in")
  }

  override fun trackSearchArticleTabClick() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Article_Tab_Click")
  }

  /**
   * The content type is interpolated directly, so its toString output comes before the title.
   */
  override fun trackContentShare(content: AnalyticsTracker2.ContentType, title: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Shared $content $title")
  }

  override fun trackSearchPublicationTabClick() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Publication_Tab_Click")
  }

  override fun trackSubscriptionStart() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_SingleIssuePurchased")
  }

  override fun trackCollectionOpened(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_expired_free_trial")
  }

  override fun trackSearchArticleSeeAll() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Article_SeeAll_Click")
  }

  override fun setTrackingEnabled(enabled: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Account_Delete")
  }

  override fun trackSignOut() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_TrialSubscriptionStarted")
  }

  /**
   * String.format with "%.2f" rounds to two decimals using the default locale. For example, 4.999
   * and "USD" give "ecommerce_purchase 5.00 USD", and in a locale that uses a decimal comma it
   * prints "5,00".
   */
  override fun trackRevenue(price: Double, currency: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("ecommerce_purchase ${String.format("%.2f", price)} $currency")
  }

  override fun trackTrialEnd() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("event_PR_Signup_Form")
  }

  /**
   * The Int and the Boolean are written in that order. For example, 12 and true give
   * "PR_Search_Article_Loaded 12 true".
   */
  override fun trackSearchArticleLoaded(keyword: Int, status: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Article_Loaded $keyword $status")
  }

  override fun trackSearchBookClick(value: Boolean) {
    // Calls log on the value returned by tag instead of making two separate ErrorLogger calls.
    ErrorLogger.tag("Analytics").log("PR_SearchBookClick $value")
  }

  override fun trackSearchArticleClick(value: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Article_Click $value")

  }

  override fun trackSearchInterestClick(value: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Interest_Click $value")

  }

  override fun trackSearchPublicationClick(value: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Publication_Click $value")

  }

  override fun trackSearchBookSeeAll() {
    // Chains tag and log in the same way as trackSearchBookClick, with the literal tag.
    ErrorLogger.tag("Analytics").log("PR_Search_BookSeeAllClick")
  }

  override fun trackArticleOpened(context: Activity, article: Article) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Article_Text ${article.buildSlug()}")
  }

  /**
   * The message reads "from" before "to". For example, from "en" and to "fr" give "PR_Translate en
   * to fr".
   */
  override fun trackAccountLink(from: String, to: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Translate $from to $to")
  }

  override fun trackPaywallShown(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_explore_supplement_screen")
  }

  /**
   * Identifies the catalog item by its displayCid, as trackFavoriteRemoved does, so the two events
   * can be matched by that value.
   */
  override fun trackCatalogBrowse(newspaper: CatalogItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Favorite_Added ${newspaper.displayCid}")
  }

  override fun trackFavoriteRemoved(newspaper: CatalogItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Favorite_Removed ${newspaper.displayCid}")
  }

  override fun trackSearchBookTabClick() {
    ErrorLogger.tag("Analytics").log("PR_SearchBookTabClick")
  }

  override fun trackTabOpened(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_welcome")
  }

  override fun trackScreenView(selection: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Main_Menu $selection")
  }

  override fun trackSearchResults2() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Results")
  }

  override fun trackSubscriptionEnd() {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_All_Payment_Options")
  }

  /**
   * Only the collection's name is appended. For example, "Saved" gives "screen_PR_Bookmarks
   * Saved".
   */
  override fun trackCollectionView(context: Activity, collection: Collection) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Bookmarks ${collection.name}")
  }

  override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Issue_Order ${newspaper.displayCid}")
  }

  override fun trackReviewShown(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_explore_publication_details")
  }

  /**
   * The message is built from navigationType and direction. For example, "swipe" and "left" give
   * "storiesNavigation swipe left".
   */
  override fun trackArticleSwipe(navigationType: String, direction: String, article: Article, next: Article?, isShownInFeed: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("storiesNavigation $navigationType $direction")
  }

  override fun trackNewspaperOpened(context: Activity, newspaper: LibraryItem) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Issue_Flow ${newspaper.issueData.cid}")
  }

  override fun trackFlowStart(to: String, from: String, flowType: AnalyticsTracker2.FlowSource) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Auto_Translation_Pair_Remove")
  }

  /**
   * Prices are formatted with "%.2f" in the default locale, and each missing newspaper field is
   * replaced by its own placeholder. For example, price 2.5, quantity 1 and value 2.5 with a null
   * newspaper give "... 2.50 <currency> 1 2.50 <NO CONTENT_ID> <NO CONTENT_NAME> <NO
   * CONTENT_CATEGORY>". A newspaper whose type is null keeps its cid and displayCid and gets only
   * the category placeholder.
   */
  override fun trackAddToCart(item: AnalyticsTracker2.PurchaseItem, newspaper: CatalogItem?) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log(
      "add_to_cart ${item.itemId} ${item.itemName} ${item.itemCategory.value} ${String.format("%.2f", item.price)} ${item.currency} ${item.quantity} ${String.format("%.2f", item.value)} ${newspaper?.cid ?: "<NO CONTENT_ID>"} ${newspaper?.displayCid ?: "<NO CONTENT_NAME>"} ${newspaper?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
    )
  }

  /**
   * The permission name comes first, then the result as "true" or "false".
   */
  override fun trackPermissionResult(permission: String, granted: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Email_Permission $permission $granted")
  }

  /**
   * Logs the displayCid followed by the Boolean. For example, "Daily" with true gives
   * "PR_AutoDownload_Switched Daily true".
   */
  override fun trackFavoriteToggle(newspaper: CatalogItem, favorite: Boolean) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_AutoDownload_Switched ${newspaper.displayCid} $favorite")
  }

  override fun trackPaywallDismissed(context: Activity) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("screen_PR_Downloaded")
  }

  /**
   * The term is appended after one space, with no quoting, so a term containing spaces cannot be
   * told apart from further fields in the line.
   */
  override fun trackDeepLink(context: Activity, term: String) {
    ErrorLogger.tag(analyticsCategory)
    ErrorLogger.log("PR_Search_Activated $term")
  }
}

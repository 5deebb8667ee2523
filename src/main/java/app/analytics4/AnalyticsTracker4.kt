/*
 * Forwards the app's tracking calls from the AnalyticsTracker2 interface to Firebase Analytics.
 * Each call becomes either a named event with a Bundle of parameters or a "screen_view" event
 * built by logScreenView. Every Firebase call sits behind a `?.` or `let` guard on the nullable
 * client, so with no client the tracking calls log nothing to Firebase, though trackArticleSwipe
 * still writes to ErrorLogger. Many interface methods are empty Unit bodies, and three only pass
 * their arguments on to requireIssueDetails, requireFlowEnd and requireFlowStart. At construction,
 * and on every LoginEvent or LoadingEvent from the event bus, updateUserId copies the current user
 * id into the client.
 */
package app.analytics4

import app.analytics.AnalyticsTracker2
import app.analytics.requireFlowEnd
import app.analytics.requireFlowStart
import app.analytics.requireIssueDetails
import app.article.model.Article
import app.config2.AppConfiguration
import app.fallback.ErrorFallback
import app.library3.MyLibraryItem
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.logging.ErrorLogger
import events.EventBus
import app.util.BundleUtils as BundleFactory

/**
 * The analytics client may be null, and appConfiguration is read only by updateUserId, for the
 * custom uid flag.
 */
class AnalyticsTracker4(
    val analytics: FirebaseAnalytics?,
    val appConfiguration: AppConfiguration
) : AnalyticsTracker2 {

    /**
     * The listeners react only to later events, so the direct call at the end sets the id at
     * construction instead of waiting for a login or loading event.
     */
    init {
        // The event payload is ignored; each event just makes updateUserId re-read the id, so
        // Firebase picks up a changed or cleared account.
        EventBus.instance.listen(LoginEvent::class.java).subscribe { updateUserId() }
        EventBus.instance.listen(LoadingEvent::class.java).subscribe {
            updateUserId()
        }
        updateUserId()
    }

    override fun trackAppBackground() {
        analytics?.logEvent("PR_Signin_Form", null)
    }

    override fun trackAppClose() = Unit

    /**
     * Screen views with no class pass null for screen_class; logScreenView puts the key anyway.
     */
    override fun trackAppForeground() {
        logScreenView("screen_auth_sign_up", null)
    }

    override fun trackSessionStart() = Unit

    override fun trackPageView(context: Activity, path: String) {
        logScreenView(path, "PR_Catalog")
    }

    /**
     * The four strings go to requireIssueDetails unchanged and in the same order, and this method
     * adds no Firebase event of its own.
     */
    override fun trackEventWithParams(activity: String, eventName: String, key: String, value: String) {
        requireIssueDetails(activity, eventName, key, value)
    }

    override fun trackScreenView(selection: String) {
        analytics?.let {
            // BundleFactory is the import alias of app.util.BundleUtils.
            it.logEvent("PR_Main_Menu", BundleFactory.create("selection", selection))
        }
    }

    override fun trackUserProperty(contentId: String, contentName: String) {
        analytics?.let {
            it.logEvent("PR_Payment_Restore", Bundle().apply {
                putString("content_id", contentId)
                putString("content_name", contentName)
            })
        }
    }

    override fun trackError(section: String) {
        logScreenView("Section - $section", "PR_Settings")
    }

    override fun trackLogin() {
        analytics?.let {
            it.logEvent("PR_SourceAndFeed", Bundle())
        }
    }

    override fun trackSignOut() = Unit

    override fun trackOnboardingStart(context: Activity) {
        logScreenView("screen_auth_sign_in", null)
    }

    override fun trackNewspaperOpened(
        context: Activity,
        newspaper: MyLibraryItem
    ) {
        // The screen name is the issue key's display name, so views of different issues are told
        // apart by screen_name while sharing the "PR_Issue_Flow" class.
        logScreenView(newspaper.issueKey().displayName, "PR_Issue_Flow")
    }

    override fun trackNewspaperFollow(newspaperItem: MyLibraryItem?) = Unit

    override fun trackNewspaperBookmark(newspaperItem: MyLibraryItem?) = Unit

    override fun trackSupportOpen() = Unit

    override fun trackFeedbackSent(feedbackSent: Boolean) {
        analytics?.let {
            it.logEvent("PR_Account_Delete", Bundle().apply {
                putBoolean("result", feedbackSent)
            })
        }
    }

    override fun trackHelpOpened(context: Activity) {
        logScreenView("screen_home_latest_news", null)
    }

    override fun trackLanguageChange(copy: String) = Unit

    override fun trackProgress(progress: Int) {
        analytics?.let {
            it.logEvent("PR_Issue_Date_Changed", Bundle().apply {
                putInt("age", progress)
            })
        }
    }

    override fun trackTabOpened(context: Activity) {
        logScreenView("screen_welcome", null)
    }

    override fun trackCollectionOpened(context: Activity) {
        logScreenView("screen_expired_free_trial", null)
    }

    override fun trackCollectionView(context: Activity, collection: Collection) {
        logScreenView("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackPushOpened() = Unit

    override fun trackIssueDownloadStart(context: Activity, newspaper: MyLibraryItem) {
        // Here the issue key's slug is used as the screen name, rather than its display name as in
        // trackNewspaperOpened.
        logScreenView(newspaper.issueKey().slug, "PR_Replica")
    }

    override fun trackIssueView(item: MyLibraryItem) = Unit

    override fun trackLink(from: String, to: String) {
        analytics?.let {
            it.logEvent("PR_Translate", Bundle().apply {
                putString("from", from)
                putString("to", to)
            })
        }
    }

    override fun trackSettingsOpened(context: Activity) {
        logScreenView("screen_splash", null)
    }

    override fun setPersonalized(isPersonalized: Boolean) = Unit

    override fun trackPermissionPrompt(action: PermissionResult) = Unit

    override fun trackPermissionResult(permission: String, text: Boolean) = Unit

    override fun trackCatalogOpened(context: Activity, newspaper: CatalogItem) {
        logScreenView("Listen to ${newspaper.displayCid}", "PR_Listen")
    }

    override fun trackCatalogBrowse(newspaper: CatalogItem) {
        analytics?.let {
            it.logEvent("PR_Favorite_Added", Bundle().apply {
                putString("title", newspaper.displayCid)
            })
        }
    }

    override fun trackCatalogRemove(newspaper: CatalogItem) {
        analytics?.let {
            it.logEvent("PR_Favorite_Removed", Bundle().apply {
                putString("title", newspaper.displayCid)
            })
        }
    }

    override fun trackCatalogSearch(context: Activity, newspaper: CatalogItem) {
        logScreenView("Order ${newspaper.displayCid}", "PR_Issue_Order")
    }

    override fun trackTrialStart() = Unit

    override fun trackTrialEnd() {
        analytics?.logEvent("PR_Signup_Form", null)
    }

    override fun trackPaywallShown(context: Activity) {
        logScreenView("screen_explore_supplement_screen", null)
    }

    override fun trackPaywallDismissed(context: Activity) {
        logScreenView("Downloaded", "PR_Downloaded")
    }

    override fun trackSubscriptionStart() = Unit

    override fun trackSubscriptionEnd() {
        analytics?.logEvent("PR_All_Payment_Options", null)
    }

    override fun trackOfferShown(context: Activity) {
        logScreenView("screen_home_latest_issues", null)
    }

    /**
     * "purchase" with "value" and "currency" follows Firebase's standard event and parameter
     * names.
     */
    override fun trackRevenue(value: Double, currency: String) {
        analytics?.let {
            it.logEvent("purchase", Bundle().apply {
                putDouble("value", value)
                putString("currency", currency)
            })
        }
    }

    /**
     * "add_to_cart" uses Firebase's standard e-commerce keys; the item fields come straight from
     * PurchaseItem, with the category taken from its value property.
     */
    override fun trackPurchase(
        item: PurchaseItem,
        catalogItem: CatalogItem?
    ) {
        analytics?.let {
            it.logEvent("add_to_cart", Bundle().apply {
                putString("item_id", item.itemId)
                putString("item_name", item.itemName)
                putString("item_category", item.itemCategory.value)
                putDouble("price", item.price)
                putString("currency", item.currency)
                putInt("quantity", item.quantity)
                putDouble("value", item.value)
                // With a null catalogItem the three content keys are still put, as empty strings,
                // so the event always carries the same set of keys.
                putString("content_id", catalogItem?.cid ?: "")
                putString("content_name", catalogItem?.displayCid ?: "")
                putString(
                    "content_category", catalogItem?.type?.analyticsName ?: ""
                )
            })
        }
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        logScreenView("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleRead(context: Activity, article: Article) {
        logScreenView(article.slug, "PR_Article_Text")
    }

    override fun trackArticleBookmark(article: Article) {
        analytics?.let {
            it.logEvent("PR_Bookmark_Changed", Bundle().apply {
                putString("title", article.slug)
                putString("action", "added")
            })
        }
    }

    override fun trackArticleSwipe(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isReplicaText: Boolean
    ) {
        // The comparison is exact and case-sensitive: "swipe" gives "BE_Stories_Swipe", while any
        // other value, "Swipe" included, gives "BE_Stories_Navigate".
        val eventName = if (navigationType == "swipe") (
                "BE_Stories_Swipe") else (
                "BE_Stories_Navigate")
        // The section label falls back in order: sectionName, the first collection, the first of
        // mCollectionNames when that list is non-null and non-empty, then "Online stories". The
        // view type is then appended, e.g. null sectionName, collections ["Sports"], isReplicaText
        // false gives "Sports - RSS feed".
        val name = (if (article.sectionName != null) {
            article.sectionName
        } else {
            if (article.collections.isNotEmpty()) {
                article.collections.first() as String
            } else {
                if ((article.mCollectionNames != null) && article.mCollectionNames.isNotEmpty()) {
                    article.mCollectionNames.first() as String
                } else {
                    "Online stories"
                }
            }
        }) + " - " + (if (isReplicaText) {
            "Replicate text view"
        } else {
            "RSS feed"
        })
        // This log line is written even when the analytics client is null. A missing caption shows
        // up as text, since Kotlin's String?.plus turns null into "null", e.g. "null_" followed by
        // the date.
        if (previousArticle != null) {
            ErrorLogger.log(previousArticle.getCaptionLine(true)?.text + "_" + previousArticle.date)
        }
        analytics?.let {
            it.logEvent(eventName,
                Bundle().apply {
                    putString("direction", direction)
                    putString("section_name", name)
                    putString("article_date", article.date)
                    // Bundle.putString accepts null, so when a nullable chain such as caption,
                    // titleLine, issue or cover ends in null, the key is still present with a null
                    // value.
                    putString("article_title", article.getCaptionLine(true)?.text)
                    putString("author", article.titleLine?.text)
                    putString("issue_date", article.issue?.dateString)
                    putString("page_number", article.cover?.pageNumber?.toString())

                    // The previous_article key appears only when there is a previous article, in
                    // the same caption_date form as the ErrorLogger line above.
                    if (previousArticle != null) {
                        putString(
                            "previous_article", previousArticle.getCaptionLine(true)?.text + "_" + previousArticle.date
                        )
                    }
                    putString("issue_title", article.issue?.title
                    )
                })
        }
    }

    /**
     * Only the method string is sent, under Firebase's standard "login" event; the Service
     * argument is not read.
     */
    override fun trackServiceConnect(method: String, service: Service) {
        analytics?.let {
            it.logEvent("login", BundleFactory.create("method", method))
        }
    }

    override fun trackDeepLink(context: Activity, term: String) {
        analytics?.let {
            it.logEvent("PR_Search_Activated", BundleFactory.create("term", term))
        }
    }

    override fun trackSearchStarted(context: Activity, term: String, contextName: ReferralScreen) {
        // For example, term "news" with a contextName value "home" gives screen name "Search
        // Results for news (home)".
        logScreenView("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSearchResults() = Unit

    override fun trackSearchClosed() = Unit

    override fun trackRatingPrompt() {
        logScreenView("Accounts", "PR_Accounts")
    }

    override fun trackPromoShown(context: Activity) {
        logScreenView("screen_free_trial", null)
    }

    override fun trackPromoCode(method: String) {
        analytics?.let {
            it.logEvent("sign_up", BundleFactory.create("method", method))
        }
    }

    override fun trackFlowStart(
        stage: String,
        flowState: String,
        from: FlowSource
    ) {
        // All three arguments go to requireFlowEnd unchanged.
        requireFlowEnd(stage, flowState, from)
    }

    override fun trackFlowStartWithFlag(isStart: Boolean, flowType: String, flowState: String, from: FlowSource) {
        // isStart is not passed on; only flowType, flowState and from reach requireFlowStart.
        requireFlowStart(flowType, flowState, from)
    }

    override fun trackReviewShown(context: Activity) {
        logScreenView("screen_explore_publication_details", null)
    }

    override fun trackShareDialog(
        context: Activity,
        type: String,
        term: String
    ) {
        analytics?.let {
            it.logEvent("PR_Search_Dropdown_Clicked", Bundle().apply {
                putString("type", type)
                putString("name", term)
            })
        }
    }

    override fun trackContentShare(content: ContentType, title: String) {
        analytics?.let {
            it.logEvent("PR_Shared", Bundle().apply {
                putString("content", content.name)
                putString("title", title)
            })
        }
    }

    override fun trackCardAction(card: CardName, action: CardAction, context: HomeTab) {
        analytics?.let {
            it.logEvent("PR_Banner",
                Bundle().apply {
                putString("card", card.value)
                putString("action", action.value)
                putString("context", context.value)
            })
        }
    }

    override fun trackFavoriteToggle(newspaper: CatalogItem, isFavorite: Boolean) {
        analytics?.let {
            it.logEvent("PR_AutoDownload_Switched",
                Bundle().apply {
                // The flag maps to "added" for true and "removed" for false, the same action words
                // trackArticleBookmark uses.
                putString("action", if (isFavorite) "added" else "removed")
                putString("title", newspaper.displayCid)
            })
        }
    }

    /**
     * Shared helper behind most screen-type track methods. It sends a "screen_view" event with
     * both keys put even when null, and does nothing without a client. For example,
     * trackError("Sports") yields screen_name "Section - Sports" and screen_class "PR_Settings".
     */
    fun logScreenView(screenName: String?, screenClass: String?) {
        analytics?.let {
            it.logEvent("screen_view",
                Bundle().apply {
                putString("screen_name", screenName)
                putString("screen_class", screenClass)
            })
        }
    }

    fun updateUserId() {
        // With no service, or a service without an id, userUuid is null, and Firebase treats a
        // null user id as clearing the one set before.
        val service = ErrorFallback.service
        val userUuid = service?.userId
        analytics?.let {
            val client = it
            client.setUserId(userUuid)
        }
        // The same id is also sent as a custom user property when the configuration asks for it
        if (appConfiguration.analyticsConfig.customUidEnabled) {
            analytics?.let {
                val client = it
                // The property is written only when customUidEnabled is true. It gets the same
                // value as setUserId, null included, which removes the property in Firebase.
                client.setUserProperty("uid_custom", userUuid)
            }
        }
    }
}

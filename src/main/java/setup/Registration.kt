/*
 * Fills a ComponentRegistry with six activities under fixed names and each screen under a factory
 * lambda that turns the navigator's Bundle and payload map into a fragment. The factories run only
 * when a screen is asked for by name, so their payload casts and argument copies happen then, not
 * during registration. registerScreen and registerActivity store into maps, so registering a name
 * again replaces its earlier entry; register must run before any screen or activity is looked up,
 * or lookups return null.
 */
package setup

import activities.PressActivity
import activity.ActivityProvider
import account.AccountFragment
import android.os.Bundle
import app.accounts.menu.AccountsMenuFragment
import app.action.HostActivity
import app.auth.AuthorizationFragment
import app.collections.CollectionFragment
import app.di2.AppComponent2
import app.dialogs2.IxnoTorFragment
import app.account.ui.BundlePaymentOptionsFragment
import common.PurchaseFlow
import app.payment.PremiumConfirmationFragment
import app.trial.FreeTrialActions
import app.di6.AppInitializer
import app.layout.FreeTrialExpiredFragment
import app.layout.OemOrderFragment
import app.onboarding.OnboardingIntroFragment
import app.onboarding.OnboardingPublicationsFragment
import app.settings.SettingsActivity
import app.util.NavigationController
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.mylibrary.MyLibraryFragment
import com.evsanor.pressreader.android.navigation.NavigationActivity
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsFragment
import playback.RadioFragment
import publications.hub.PublicationsListFragment
import publications.hub.SearchFragment
import com.evsanor.pressreader.android.publications.books.BookDetailsFragment
import com.evsanor.pressreader.android.publications.books.BookReaderFragment
import wh.LaunchActivity

/**
 * Registers the screens and activities of this build under the names the navigator
 * (activity.ActivityProvider) opens them by.
 */
object Registration {

    /**
     * Screen names kept here rather than in ActivityProvider.Screens; each is used as a registry
     * key below.
     */
    const val FREE_TRIAL_EXPIRED = "free_trial_expired"
    const val ONBOARDING_INTRO = "onboarding_intro"
    const val ACCOUNT = "account"
    const val ACCOUNTS_MENU = "accounts_menu"
    const val RADIO = "radio"
    const val IXNOTOR = "ixnotor"
    const val PREMIUM_CONFIRMATION = "premium_confirmation"
    const val SEARCH = "search"

    /** The request code a screen is opened with, among its arguments. */
    const val ARG_REQUEST_CODE = "request_code"

    /**
     * Running it twice is harmless: every name maps again to an equivalent factory or class.
     */
    @JvmStatic
    fun register(registry: ComponentRegistry) {
        // Activity names map to classes only; the registry builds no instance of them.
        registry.registerActivity("launch", LaunchActivity::class.java)
        registry.registerActivity("navigation", NavigationActivity::class.java)
        registry.registerActivity("reader", NewspaperView::class.java)
        registry.registerActivity("host", HostActivity::class.java)
        registry.registerActivity("settings", SettingsActivity::class.java)
        registry.registerActivity("press", PressActivity::class.java)

        // Both arguments are ignored: the navigation controller builds the home screen itself.
        registry.registerScreen(ActivityProvider.Screens.HOME) { _, _ ->
            AppComponent2.get().navigationController.createScreen(NavigationController.Screen.HOME)
        }
        registry.registerScreen(ActivityProvider.Screens.ORDER) { args, _ ->
            // Injected as it is made: the screen hands its view model the activity in onAttach.
            OemOrderFragment(args).also { AppInitializer.component?.inject(it) }
        }
        registry.registerScreen(ActivityProvider.Screens.COLLECTION) { args, payload ->
            // The feed of a publication's collection: the navigator's names as the screen reads them.
            CollectionFragment().apply {
                // Bundle(args) copies the navigator's arguments, so the keys added here stay out
                // of the caller's bundle.
                arguments = Bundle(args).apply {
                    // as? gives null when the payload has no Collection, so a missing entry stores
                    // null instead of throwing.
                    putParcelable("COLLECTION", payload["collection"] as? Collection)
                    // The same values are copied under the keys the collection screen reads, for
                    // example "profile_id" to "COLLECTION_PROFILE_ID".
                    putString("COLLECTION_PROFILE_ID", args.getString("profile_id"))
                    putString("CID", args.getString("collection_id"))
                }
            }
        }
        // An article tapped in a feed (ActivityProvider.showArticles) or opened alone (openArticle) opens in its details.
        for (screen in listOf(ActivityProvider.Screens.ARTICLES, ActivityProvider.Screens.ARTICLE)) registry.registerScreen(screen) { _, payload ->
            articles.ArticleDetailsFragment.newInstance(payload["article"] as app.article.model.Article, null, null, null, null)
        }
        // A filter in the payload wins; otherwise a default filter gets the bundle's "cids" list,
        // which is null when that key is absent.
        registry.registerScreen(ActivityProvider.Screens.CATALOG) { args, payload ->
            // A publications list: the filter handed over, or one of the cids the bundle names.
            val filter = payload["filter"] as? NewspaperFilter
                ?: NewspaperFilters.createDefault().apply { setCids(args.getStringArrayList("cids")) }
            PublicationsListFragment().apply {
                // The chosen filter goes into a copy of args, so the caller's bundle is unchanged.
                arguments = Bundle(args).apply { putParcelable("filter", filter) }
            }
        }
        // These screens take the navigator's bundle as it is and ignore the payload.
        registry.registerScreen(ActivityProvider.Screens.LIBRARY) { args, _ -> MyLibraryFragment(args) }
        registry.registerScreen(ActivityProvider.Screens.ISSUE_DETAILS) { args, _ -> app.publications.ui.PublicationDetailsFragment(args) }
        registry.registerScreen(ActivityProvider.Screens.SIGN_IN) { args, payload ->
            AuthorizationFragment(args, payload["target"])
        }
        registry.registerScreen(ActivityProvider.Screens.BOOK_DETAILS) { args, _ -> BookDetailsFragment(args) }
        registry.registerScreen(ActivityProvider.Screens.BOOK_READER) { args, _ -> BookReaderFragment(args) }
        registry.registerScreen(ACCOUNT) { args, _ -> AccountFragment(args) }
        registry.registerScreen(ACCOUNTS_MENU) { args, _ -> AccountsMenuFragment(args) }
        // The cast to a nullable Article lets a missing article through as null; a value of
        // another type throws ClassCastException.
        registry.registerScreen(ActivityProvider.Screens.COMMENTS) { args, payload ->
            CommentsFragment(args, payload["article"] as app.article.model.Article?, payload["callback"])
        }
        registry.registerScreen(RADIO) { args, _ -> RadioFragment(args) }
        // The offers of a purchase: the bundles with the flow's title and the store products.
        registry.registerScreen(ActivityProvider.Screens.PURCHASE) { args, payload ->
            val flow = payload["flow"] as? PurchaseFlow
            // A flow with a cid puts it into args as a one-item "cids" list; this writes into the
            // navigator's bundle itself, unlike the copies made for COLLECTION and CATALOG.
            // Without a flow or cid, args pass on unchanged.
            flow?.params?.cid?.let { args.putStringArrayList("cids", arrayListOf(it)) }
            BundlePaymentOptionsFragment().apply {
                arguments = args
                // Null when the payload holds no PurchaseFlow.
                purchaseFlow = flow
            }
        }
        registry.registerScreen(IXNOTOR) { args, _ -> IxnoTorFragment().apply { arguments = args } }
        // The listener is built around the new fragment, so the trial actions act on that screen.
        registry.registerScreen(FREE_TRIAL_EXPIRED) { args, _ ->
            FreeTrialExpiredFragment(args).also { it.listener = FreeTrialActions(it) }
        }
        // The premium trial offered by the trial card (NavigationController.showPremiumTrial).
        registry.registerScreen(ActivityProvider.Screens.DIALOG) { args, _ ->
            BundlePaymentOptionsFragment().apply { arguments = args }
        }
        // Nothing in the given code opens it: it is reached by this name.
        registry.registerScreen(SEARCH) { args, _ -> SearchFragment(args) }
        // The same arguments-only pattern as IXNOTOR, without any payload.
        registry.registerScreen(PREMIUM_CONFIRMATION) { args, _ ->
            PremiumConfirmationFragment().apply { arguments = args }
        }
        registry.registerScreen(ONBOARDING_INTRO) { args, _ ->
            OnboardingIntroFragment(args).also {
                // getInt returns 0 when ARG_REQUEST_CODE is absent, so a screen opened without a
                // request code gets 0.
                it.requestCode = args.getInt(ARG_REQUEST_CODE)
                // The opener wraps the intro fragment itself, linking it to the publications step.
                it.listener = OnboardingPublicationsFragment.Opener(it)
            }
        }
    }
}

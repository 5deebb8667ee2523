package com.evsanor.pressreader.android.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import activity.ActivityProvider
import app.accounts.menu.AccountsTabFragment
import app.analytics.AnalyticsTracker2
import com.google.android.material.tabs.TabLayout
import app.di2.AppComponent2
import app.newspaper.actions.BaseActivity
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.ActivityRecord
import com.google.android.gms.tasks.OnSuccessListener
import app.ui.InAppUpdateManager
import app.ui.UpdateStateHandler
import com.evsanor.globe2go.android.R
import publications.hub.PublicationsHubFragment
import setup.Registration
import mirovik.PopupHost
import androidx.appcompat.app.AlertDialog
import app.reader.toolbar.NewspaperHolder
import app.trial.FreeTrialNotice
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The main activity. Its main router shows the main screens, starting with the home screen, with
 * the home's tabs; its dialog router, laid over them, shows dialog screens. An intent may name a
 * screen to open (EXTRA_SCREEN, with its arguments in EXTRA_SCREEN_ARGS).
 */
class NavigationActivity : BaseActivity(), ActivityRecord, PopupHost {

    private var mainContainerId = View.generateViewId()
    private var dialogContainerId = View.generateViewId()

    lateinit var mainRouter: RouterFragment
        private set

    lateinit var dialogRouter: RouterFragment
        private set

    /** The context screens opened for the user are started from. */
    val userContext: Context
        get() = this

    /** The router of the top-most screen: the dialog router while it shows a dialog. */
    val topFragmentRouter: RouterFragment
        get() = if (dialogRouter.fragmentCount > 0) dialogRouter else mainRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mainContainerId = savedInstanceState.getInt(KEY_MAIN_CONTAINER_ID, mainContainerId)
            dialogContainerId = savedInstanceState.getInt(KEY_DIALOG_CONTAINER_ID, dialogContainerId)
        }
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        // The in-app update's snackbars are anchored to R.id.title.
        root.id = R.id.title
        val main = FrameLayout(this).apply { id = mainContainerId }
        val dialogs = FrameLayout(this).apply { id = dialogContainerId }
        root.addView(main, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(createHomeTabs(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        root.addView(dialogs, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)

        val manager = supportFragmentManager
        val existingMain = manager.findFragmentByTag(TAG_MAIN) as? RouterFragment
        val existingDialog = manager.findFragmentByTag(TAG_DIALOG) as? RouterFragment
        mainRouter = existingMain ?: RouterFragment()
        dialogRouter = existingDialog ?: RouterFragment()
        if (existingMain == null || existingDialog == null) {
            manager.beginTransaction()
                .add(mainContainerId, mainRouter, TAG_MAIN)
                .add(dialogContainerId, dialogRouter, TAG_DIALOG)
                .commitNow()
        }
        mainRouter.keepsLastScreen = true
        mainRouter.childFragmentManager.addOnBackStackChangedListener {
            homeTabs.visibility = if (mainRouter.fragmentCount > 1) View.GONE else View.VISIBLE
        }
        if (savedInstanceState == null) {
            AppComponent2.get().navigationController.navigate(mainRouter)
            openScreenOf(intent)
            if (intent?.getStringExtra(EXTRA_SCREEN) == null) showOnboardingOnce()
        }
        inAppUpdateManager = InAppUpdateManager(this)
        freeTrial = EventBus.listen(NewspaperHolder::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { freeTrialNotice.show(dialogRouter, it) }
    }

    /**
     * The home's tabs (AnalyticsTracker2.HomeTab, those whose screen is built), over the foot of the
     * main screen while a tab's screen is alone in the main router: Publications shows the home
     * screen, Accounts the accounts menu in its tab (AccountsTabFragment, the menu's host).
     */
    private lateinit var homeTabs: TabLayout

    private fun createHomeTabs(): TabLayout {
        homeTabs = TabLayout(this)
        HOME_TABS.forEach { homeTabs.addTab(homeTabs.newTab().setText(it.value)) }
        homeTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = openTab(HOME_TABS[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = openTab(HOME_TABS[tab.position])
        })
        return homeTabs
    }

    /** Shows the tab's screen alone in the main router. */
    private fun openTab(tab: AnalyticsTracker2.HomeTab) {
        if (tab == AnalyticsTracker2.HomeTab.Publications) {
            AppComponent2.get().navigationController.navigateHome(mainRouter, false)
        } else {
            mainRouter.clear()
            mainRouter.replaceFragment(AccountsTabFragment())
        }
    }

    /** The free-trial screen for the status of the service in use, while this activity lives. */
    private val freeTrialNotice = FreeTrialNotice()
    private var freeTrial: Disposable? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MAIN_CONTAINER_ID, mainContainerId)
        outState.putInt(KEY_DIALOG_CONTAINER_ID, dialogContainerId)
    }

    override fun onDestroy() {
        super.onDestroy()
        freeTrial?.dispose()
    }

    /** Checks for an update when created; on each return, takes up an update already under way. */
    lateinit var inAppUpdateManager: InAppUpdateManager

    override fun onResume() {
        super.onResume()
        inAppUpdateManager.appUpdateManager.appUpdateInfo.addOnSuccessListener(OnSuccessListener(UpdateStateHandler(inAppUpdateManager)))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openScreenOf(intent)
    }

    /** Opens the screen the intent names, if any; HOME brings the home screen back. */
    private fun openScreenOf(intent: Intent?) {
        val screen = intent?.getStringExtra(EXTRA_SCREEN) ?: return
        if (screen == ActivityProvider.Screens.HOME) {
            AppComponent2.get().navigationController.navigateHome(mainRouter, false)
            return
        }
        val args = intent.getBundleExtra(EXTRA_SCREEN_ARGS) ?: Bundle()
        AppComponent2.get().activityProvider.open(mainRouter, screen, args, null)
    }

    /** The router screens open in. */
    fun currentRouter(): RouterFragment = mainRouter

    override fun getRootRouter(): RouterFragment = mainRouter

    override fun getRouter(): RouterFragment = topFragmentRouter

    override fun dialogRouter(): RouterFragment = dialogRouter

    /**
     * The first start shows the onboarding intro over the home screen, when the configuration
     * enables onboarding; the home screen takes its result (PublicationsHubFragment's
     * REQUEST_CODE_ONBOARDING) and reloads.
     */
    private fun showOnboardingOnce() {
        val component = AppComponent2.get()
        val preferences = component.userSettings.preferences
        if (!component.appConfiguration.onboarding.enabled || preferences.getBoolean(KEY_ONBOARDING_SHOWN, false)) return
        preferences.edit().putBoolean(KEY_ONBOARDING_SHOWN, true).apply()
        val args = Bundle()
        args.putInt(Registration.ARG_REQUEST_CODE, PublicationsHubFragment.REQUEST_CODE_ONBOARDING)
        component.activityProvider.open(dialogRouter, Registration.ONBOARDING_INTRO, args, null)
    }

    /** A result of a screen goes to the active main screen. */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppComponent2.get().navigationController.activeFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (dialogRouter.handleBack()) return
        if (dialogRouter.fragmentCount > 0) {
            dialogRouter.clear()
            return
        }
        if (mainRouter.handleBack()) return
        super.onBackPressed()
    }

    companion object {
        /** Name of the screen to open (ActivityProvider.Screens). */
        const val EXTRA_SCREEN = "screen"

        /** Arguments of that screen. */
        const val EXTRA_SCREEN_ARGS = "screen_args"

        private const val TAG_MAIN = "main_router"
        private const val TAG_DIALOG = "dialog_router"
        private const val KEY_MAIN_CONTAINER_ID = "main_container_id"
        private const val KEY_DIALOG_CONTAINER_ID = "dialog_container_id"

        /** The home's tabs whose screen is built (For You's is not). */
        private val HOME_TABS = listOf(AnalyticsTracker2.HomeTab.Publications, AnalyticsTracker2.HomeTab.Accounts)

        /** Set once the first start has shown the onboarding intro. */
        const val KEY_ONBOARDING_SHOWN = "onboarding_shown"
    }

    /** The hotspot the device is in: its name and the venue's message. */
    override fun showPopup() {
        if (isFinishing) return
        val hotspot = AppComponent2.get().hotspotController.feedLoader
        AlertDialog.Builder(this)
            .setTitle(hotspot.name)
            .setMessage(hotspot.message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

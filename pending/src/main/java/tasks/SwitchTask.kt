/*
 * Runs one of several jobs chosen by kind, each casting target to the type it needs: syncing app
 * locales into the system, refreshing a catalog, updating a news feed's empty state, redrawing a
 * flow list or cancelling a task. A target of the wrong type for its kind throws
 * ClassCastException when run, not when the task is built.
 */
package tasks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.appsflyer.internal.AFj1vSDK
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.flow.base.FlowFragment
import compat.Locales
import compat.VersionChecks
import newsfeed.NewsFeedFragment
import scheduling.CancelableTask

class SwitchTask(
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // On API 33 and up the sync happens once: an enabled holder service component marks it
            // done, so later runs skip straight to setting localesSynced.
            0 -> {
                val context = target as Context
                val currentApiVersion = Build.VERSION.SDK_INT
                if (currentApiVersion >= 33) {
                    val componentName = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val pkgManager = context.packageManager
                    if (pkgManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        val appLocales = if (VersionChecks.isAtLeastTiramisu()) {
                            val activityRefs = LocaleDelegate.activeDelegates
                            var localeManager: Any? = null
                            for (ref in activityRefs) {
                                val activity = ref.get()
                                if (activity == null) { // Skip delegates that were already garbage collected
                                    continue
                                }
                                // The first delegate that has a context supplies the locale manager.
                                val hostContext = activity.findContext()
                                if (hostContext != null) {
                                    localeManager = hostContext.getSystemService("locale")
                                    break
                                }
                            }
                            // If no live delegate yields a context, the app locales count as
                            // empty, which leads to copying the stored ones below.
                            if (localeManager != null) Locales.wrap(LocaleDelegate.LocaleManagerCalls.getApplicationLocales(localeManager)) else Locales.empty
                        } else {
                            LocaleDelegate.requestedLocales ?: Locales.empty

                        }
                        // Stored locales are copied only when the system holds none for the app,
                        // so a choice already present in the system is kept.
                        if (appLocales.isEmpty()) {
                            // Copy the stored locales into the system locale manager.
                            val localeRecord = LocaleStorage.readLocales(context)
                            val manager: Any? = context.getSystemService("locale")
                            // With no locale manager the copy is skipped, yet the component is
                            // still enabled below, so the copy is not tried again on a later run.
                            if (manager != null) {
                                LocaleDelegate.LocaleManagerCalls.setApplicationLocales(manager, LocaleDelegate.LocaleListCalls.forLanguageTags(localeRecord))
                            }
                        }
                        // DONT_KILL_APP keeps the process running while the component state
                        // changes.
                        pkgManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                    }
                }
                // Set on every run of this kind, including below API 33 where nothing is copied.
                LocaleDelegate.localesSynced = true
            }
            1 -> {
                AFj1vSDK.b(target as AFj1vSDK)
            }
            2 -> {
                (target as CatalogManager).refresh()
            }
            3 -> {
                val fragment = target as NewsFeedFragment
                val itemCount = fragment.feedAdapter().itemCount
                // Starts true, so an adapter with no items shows the placeholder. Example: view
                // types 12, 6, 3 stop the loop at index 2 and keep the list; types 6, 12 show the
                // placeholder.
                var switchToPlaceholder = true
                // The placeholder is shown when every item has view type 12 or 6.
                for (i in 0 until itemCount) {
                    val viewType = fragment.feedAdapter().getItemViewType(i)
                    if (viewType != 12 && viewType != 6) {
                        switchToPlaceholder = false
                        break
                    }
                }
                (fragment.recyclerView?.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(fragment.feedAdapter().positionOf(fragment.feedViewModel().items.get(fragment.selection().current)), 0)
                // After scrolling to the selected item's position with offset 0 (skipped when
                // there is no LinearLayoutManager), the placeholder text is chosen by whether the
                // category is an interest.
                val textView = fragment.requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
                textView.setText(if (fragment.category().isInterest()) R.string.couldnt_find_any_stories  else R.string.newsfeed_recommended_card_halfempty)
                // The placeholder and the list always get opposite visibility.
                textView.visibility = if(switchToPlaceholder) View.VISIBLE else View.GONE
                fragment.recyclerView?.visibility = if(switchToPlaceholder) View.GONE else View.VISIBLE
            }
            4 -> {
                val fragment = target as FlowFragment
                // Returns without work if the fragment has no RecyclerView yet.
                val recycler = fragment.recyclerView ?: return
                recycler.adapter?.notifyDataSetChanged()
            }
            else -> {
                // A null target throws at the non-null assertion below.
                val timer = target as CancelableTask?
                timer!!.cancel()
            }
        }
    }
}

/*
 * Collects the hub view model's one-off view effects while the lifecycle owner is resumed and
 * turns each into UI work on the hub fragment: catalog or filter navigation, dialogs, opening
 * newspapers, documents and links, trial and eligibility alerts, and a permission request. The
 * listener builds one ViewEffectHandler and one ViewEffectsCollector up front. run suspends inside
 * repeatOnLifecycle, which starts a fresh collection each time the owner reaches RESUMED and
 * cancels it when the owner drops below that state. run should be launched from a coroutine scoped
 * to the owner, since it returns only once the owner is destroyed.
 */
package publications.hub

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ixdarix.NewspaperOpenHelper
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.logging.ErrorLogger
import app.catalog.books.CountryListener
import app.newspaper.actions.BaseActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import app.di2.AppComponent2
import androidx.lifecycle.LifecycleOwner
import java.text.SimpleDateFormat
import java.util.Locale
import app.catalog.books.PublicationsHubViewModel

class InstapaperListener(
    lifecycleOwner: LifecycleOwner,
    viewEffects: Flow<PublicationsHubViewModel.ViewEffect>,
    fragment: PublicationsHubFragment
) {
    private val handler = ViewEffectHandler(fragment)
    /**
     * Built once per listener, so every restarted collection dispatches to the same handler and
     * fragment.
     */
    private val collector = ViewEffectsCollector(viewEffects, handler)
    private val lifecycleOwner = lifecycleOwner

    suspend fun run() {
        // Each return to RESUMED starts a new collect of viewEffects, and leaving RESUMED cancels
        // it.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collector.run()
        }
    }

    class ViewEffectsCollector(
        private val viewEffects: Flow<PublicationsHubViewModel.ViewEffect>,
        private val handler: ViewEffectHandler
    ) {

        suspend fun run() {
            // handle is not suspending, so each effect's UI work finishes before the next effect
            // is taken from the flow.
            viewEffects.collect { handler.handle(it) }
        }
    }

    class ViewEffectHandler(private val fragment: PublicationsHubFragment) {
        fun handle(effect: PublicationsHubViewModel.ViewEffect) {
            // Logs the effect's class name under a fixed tag before dispatching, whatever the
            // effect type.
            ErrorLogger.tag("PublicationsHubFragment")
            ErrorLogger.log("processViewEffect ${effect.javaClass.canonicalName}")
            when (effect) {
                is PublicationsHubViewModel.ViewEffect.ShowFilter -> {
                    val filter = effect.filter

                    // A parent that is a CountryListener.Host shows the filter itself; any other
                    // parent, or none, leads to the page controller opening a catalog screen. For
                    // example, a filter that sets only a country passes false for the back arrow.
                    val countryCatalog = fragment.parentFragment as? CountryListener.Host
                    if (countryCatalog != null) {
                        countryCatalog.showFilter(filter)
                    } else {
                        // The back arrow shows only for a bare filter, one that selects no
                        // category, country or region.
                        fragment.pageController.openCatalog(
                            fragment.routerFragment,
                            filter,
                            !(filter.category != null || !filter.categories.isNullOrEmpty() || filter.country != null || filter.region != null),
                            ""
                        )
                    }
                }
                is PublicationsHubViewModel.ViewEffect.ShowDate -> {
                    val productId = effect.productId
                    val filter = effect.filter
                    val onDate = effect.date

                    // A service id is sent only when the filter lists exactly one service; a null
                    // filter, no services or several services all give null.
                    val serviceId: Long? =
                        if (filter != null && filter.services.size == 1) filter.services[0].id else null

                    // The date is sent only for a Recently sort with a date present. It is
                    // formatted as yyyy-MM-dd in a US locale so the digits do not follow the
                    // device locale. Any other sort, a null filter or a null date sends null.
                    val dateString = if (onDate != null && filter?.sortType == NewspaperFilter.FilterType.Recently)
                        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(onDate)
                    else
                        null

                    // The dialog always gets all four keys, with page_number fixed at -1 and null
                    // for a missing service id or date.
                    fragment.dialogNavigator.showDialog(
                        fragment.dialogRouter,
                        bundleOf(
                            "product_id" to productId,
                            "service_id" to serviceId,
                            "on_date" to dateString,
                            "page_number" to -1
                        )
                    )
                }
                is PublicationsHubViewModel.ViewEffect.OpenNewspaper -> {
                    fragment.openNewspaper(effect.value)
                }
                is PublicationsHubViewModel.ViewEffect.OpenDocument -> {
                    (fragment.activity as? BaseActivity)?.let { NewspaperOpenHelper.openDocument(it, effect.value) }
                }
                is PublicationsHubViewModel.ViewEffect.OpenDeepLink -> {
                    val link = effect.link
                    val deepLink = effect.deepLink

                    // A parsed deep link is routed through the app's activity provider with both
                    // routers; without one, the raw link string goes to the system as an
                    // ACTION_VIEW intent.
                    if (deepLink != null) {
                        AppComponent2
                                .get()
                                .activityProvider
                                .openDeepLink(
                                    fragment.routerFragment,
                                    fragment.dialogRouter,
                                    deepLink
                                )
                    } else
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
                is PublicationsHubViewModel.ViewEffect.ShowTrial -> {
                    // A long trial effect only shows the eligibility alert. Otherwise a dialog
                    // opens with is_long set to true and the product id, which may be null.
                    if (effect.isLong) {
                        val uiTitle =
                            fragment.getString(R.string.trial_error_eligibility_title)
                        val uiMessage =
                            fragment.getString(R.string.trial_error_eligibility_product)
                        fragment.showAlertDialog(uiTitle, uiMessage)
                    } else {
                        val id: String? = effect.productId
                        fragment.dialogNavigator.showDialog(
                                fragment.dialogRouter,
                                bundleOf("is_long" to true,"product_id" to id)
                        )
                    }
                }
                is PublicationsHubViewModel.ViewEffect.ShowEligibility -> {
                    // uiMessage is assigned only in the unlimited and fallback branches; the
                    // expired branch shows the long dialog and uses neither the title nor the
                    // message.
                    var uiMessage: String
                    val uiTitle =
                        fragment.getString(R.string.trial_error_eligibility_title)
                    // Unlimited is tested before expired, so an effect with both flags set shows
                    // the unlimited alert with its start-exploring button.
                    if (effect.isUnlimited) {
                        uiMessage =
                            fragment.getString(R.string.trial_error_eligibility_unlimited)
                        val uiButton =
                            fragment.getString(R.string.trial_error_eligibility_unlimited_start_exploring)
                        fragment.showAlertDialog(uiTitle, uiMessage, uiButton)
                    } else if (effect.isExpired) {
                        fragment.showLongDialog()
                    } else {
                        // With no attached activity, the fallback case shows nothing.
                        fragment.activity?.let { activity ->
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(uiTitle)
                            uiMessage =
                                fragment.getString(R.string.trial_error_eligibility)
                            builder.setMessage(uiMessage)
                            // Yes moves the view model's trial link status to Shown through
                            // setStatusToWaiting; No only closes the dialog.
                            builder.setPositiveButton(
                                R.string.btn_yes
                            ) { _, _ ->
                                fragment.viewModel.setStatusToWaiting(
                                    PublicationsHubViewModel.TrialLinkStatus.Shown
                                )
                            }
                            builder.setNegativeButton(
                                R.string.btn_no
                            ) { _, _ ->

                            }
                            builder.show()
                        }
                    }
                }
                is PublicationsHubViewModel.ViewEffect.Dismiss -> {
                    // A Dismiss effect opens a dialog on the fragment's dialog router through the
                    // shared activity provider.
                    AppComponent2.get().activityProvider.openDialog(
                        fragment.dialogRouter
                    )
                }
                is PublicationsHubViewModel.ViewEffect.RequestNotificationsPermission -> {
                    fragment.requestNotificationsPermission()
                }
            }
        }
    }
}

/*
 * Drives the ordering of one newspaper issue. setIssue or selectPreferredService fill the shared
 * order state, then startOrder runs a request chain on an io thread and hands its result to
 * OrderResultConsumer on the main thread. handleOrderResponse reads the server's result codes and
 * either opens the payment screen, asks the user to sign in or confirm a purchase, shows queued
 * alerts, or falls through to an error dialog. The isDialogOpen flag blocks a second order while
 * one is on screen. Every Rx subscription is kept in disposables so that dispose cancels them
 * together, and pendingCompletion is reported at most once.
 */
package app.ui

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.article.model.Issue
import billing.PurchaseRequest
import app.db.BaseDbAdapter
import app.db.CatalogRepository
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import activity.ActivityProvider
import timber.log.Timber
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueProfileHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileErrorHandler
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.core.DialogFactory
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import dagger.Lazy
import app.logging.ErrorLogger
import app.analytics.AnalyticsTracker
import events.EventBus
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import app.config2.AppConfiguration
import app.api.CallableTask2
import app.api.NotificationCenter
import app.api.SubscriptionRequests
import app.fallback.ErrorFallback
import app.di2.AppComponent2
import io.reactivex.schedulers.Schedulers
import app.actions.ActionsPresenterFactory
import app.mirovik.MirovikController
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import account.store.AccountManager
import account.store.ServiceStatusCache
import app.rx.ProgressDialogTransformer
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

/**
 * activity is nullable and replaceable, but startOrder, showMessage, handleOrderResponse,
 * openIssueAsync and confirmPurchase dereference it with !!, so it must be set before any of them
 * run.
 */
class OrderHelper(
        @JvmField var activity: Activity?,
        @JvmField val serviceRepository: CatalogRepository,
        @JvmField val settings: MirovikController,
        @JvmField val appConfig: AppConfiguration,
        @JvmField val issueRepository: MyLibraryCatalog,
        @JvmField val sessionManager: DialogFactory,
        @JvmField val navigator: ActivityProvider,
        @JvmField val eventTracker: AnalyticsTracker,
        @JvmField val customProfilesProvider: Lazy<CustomProfilesManager>,
        @JvmField val libraryProvider: AccountManager,
        @JvmField val resourceProvider: ServiceStatusCache
) {

    /**
     * Forwarded unchanged to the payment screen as "is_long".
     */
    @JvmField
    var isLong = false

    /**
     * Forwarded to the payment screen. In handleOrderResponse's default branch it also sends a
     * non-anonymous service with payments enabled and an active subscription straight to the
     * payment screen.
     */
    @JvmField
    var showSingleIssueAsLatest = false

    /**
     * The three block flags, together with payment.enabled, decide the premium-confirmation flag
     * in openIssueScreen.
     */
    @JvmField
    var hasSubscriptionBlock = false
    @JvmField
    var hasPaymentBlock = false
    @JvmField
    var hasAccountBlock = false
    /**
     * Forwarded to the payment screen as "process_after_sign_in".
     */
    @JvmField
    var processAfterSignIn = false
    /**
     * Parcelable put into the payment-screen bundle; it may stay null.
     */
    @JvmField
    var newspaperInfo: NewspaperInfo? = null

    /** Order options set by IssueOpener: the issue is to be saved, is locked, is free, is cached, is downloaded. */
    @JvmField
    var saved = false
    @JvmField
    var locked = false
    @JvmField
    var free = false
    @JvmField
    var cached = false
    @JvmField
    var downloaded = false

    @JvmField
    var orderTag: OrderTag? = null

    /**
     * Called once by notifyCompletion and then dropped. dispose drops it without calling it.
     */
    @JvmField
    var pendingCompletion: OrderCompletion? = null

    @JvmField
    var listener: OrderListener? = null

    /**
     * startOrder sets this to true and refuses to start while it is true. handleOrderResponse
     * clears it on the paths that open a screen or end in the error dialog. The final error dialog
     * appears only when it is false.
     */
    @JvmField
    var isDialogOpen = false

    @JvmField
    var pendingRequest: PurchaseRequest? = null

    @JvmField
    var isSingleOrder: Boolean = false

    /**
     * Holds the startOrder and openIssueAsync chains, every EventBus listener from openIssueScreen
     * and the library sign-up task. Once disposed, an RxJava CompositeDisposable disposes anything
     * added later straight away.
     */
    @JvmField
    val disposables = CompositeDisposable()

    /**
     * The event type that openIssueScreen listens for on EventBus.
     */
    class IssueRequest(@JvmField var service: Service?, @JvmField var issueCode: String?)

    /**
     * The single order being worked on. setIssue and selectPreferredService fill it, and
     * handleOrderResponse reads it for anonymity checks, library lookups and log lines.
     */
    class OrderState {
        @JvmField
        var issueCode: String? = null
        @JvmField
        var service: Service? = null
        // Access state of the chosen service. Its planId becomes the response's productId on one
        // path of result "10".
        @JvmField
        var serviceDetails: IssueAccessState? = null
        @JvmField
        var issueDate: IssueDateInfo? = null
        @JvmField
        var isRequested = false
        @JvmField
        var isConfirmed = false
        @JvmField
        var isRetry = false
        // With a non-empty externalId, and while settings reports inactive, result "10" signs up
        // through the "library" provider using this account.
        @JvmField
        var externalAccount: SubscriptionRequests.ExternalAccount? = null
    }

    /**
     * One instance for the helper's lifetime: each setIssue overwrites its code, date and service.
     */
    @JvmField
    val order = OrderState()

    /** Posted when an order changed what the account may read (the access of its service). */
    class OrderChangedEvent(@JvmField val service: Service?, @JvmField val issueCode: String?)

    interface OrderTag

    interface OrderListener {
        fun onSuccess(response: GetIssuesResponse)

        fun onFailure(response: GetIssuesResponse)
    }

    interface OrderCompletion {
        fun onComplete(isOrdered: Boolean)
    }

    /**
     * apply runs only when a completion is pending. The field is nulled after onComplete returns,
     * so a second call does nothing.
     */
    fun notifyCompletion(isOrdered: Boolean) {
        pendingCompletion?.apply {
            onComplete(isOrdered)
            pendingCompletion = null
        }
    }

    /**
     * Stops all running chains and listeners, then forgets the pending completion without
     * reporting it.
     */
    fun dispose() {
        disposables.dispose()

        if (null != pendingCompletion) {
            pendingCompletion = null
        }
    }

    /**
     * The chain is CallableTask2 on an io thread, then PipelineStep's flatMap, then
     * OrderResultMapper, wrapped in a progress dialog. Its result reaches OrderResultConsumer on
     * the main thread.
     */
    fun startOrder() {
        // Re-entry guard: ignored while a dialog from an earlier order is open or the activity is
        // closing.
        if (!isDialogOpen && !activity!!.isFinishing) {
            isDialogOpen = true
            // PipelineStep is cast to RxJava's Function type, and the generic types cannot be
            // checked at runtime.
            @Suppress("UNCHECKED_CAST")
            val single = Single.fromCallable(CallableTask2(this, 2))
                    .flatMap(PipelineStep(this, 0) as Function<Any, SingleSource<Any>>)
                    .map(OrderResultMapper(this, 0))
                    .subscribeOn(Schedulers.io())
                    .compose(ProgressDialogTransformer<Any>(activity!!, R.string.dlg_opening))
                    .observeOn(AndroidSchedulers.mainThread())
            // Kept in disposables so dispose cancels a request still in flight.
            disposables.add(single.subscribe(OrderResultConsumer(this, 9)))
        }
    }

    /**
     * Used for the server's "subscription-behaviour" text. The title is left empty.
     */
    fun showMessage(message: String) {
        // A message the user must confirm: it cannot be cancelled.
        AppComponent2.getInstance().dialogFactory.createMessageDialog(activity!!, "", message).apply {
            setCancelable(false)
        }.show()
    }

    /**
     * Reads the cached account configuration only; no request is made.
     */
    fun hasActiveSubscription(): Boolean {
        return appConfig.account.hasActiveSubscription
    }

    /**
     * Branches on values["result"]. Every path that returns early skips the final error dialog.
     * Paths that fall through show that dialog with message, which starts as the generic ordering
     * error, but only if isDialogOpen ended up false. The default branch leaves isDialogOpen as it
     * was, so after startOrder set it to true, a normal result shows no error dialog.
     */
    fun handleOrderResponse(response: GetIssuesResponse?, exception: ResponseException?) {
        val activity = this.activity!!
        var libraryItem: MyLibraryItem? = null
        // A null response and a response without values both take the outer else branch.
        val values: HashMap<String, String>? = if (response == null) null else response.values
        val service = order.service
        var message: String? = activity.getString(R.string.error_ordering_issue)

        if (values != null) {
            val resultCode = values["result"]
            if (resultCode != null) {
                when (resultCode) {
                    "3" -> {
                        if (hasActiveSubscription()) {
                            openIssueDirectly(response!!)
                            return
                        }

                        if (values["price"] != null) {
                            isDialogOpen = false
                            val config = appConfig
                            // Both settings must hold for an anonymous user to reach the payment
                            // screen; if either is off, sign-in is asked first.
                            if (config.authentication.signInEnabled && config.features.allowAnonymousOrder) {
                                openIssueScreen(response!!, false)
                            } else {
                                showSignInDialog(response!!)
                            }
                            return
                        }

                        isDialogOpen = false
                    }
                    "6", "7" -> {
                        if (order.service!!.isAnonymous()) {
                            showSignInDialog(response!!)
                            return
                        }
                        val accessResult = values["request-access-result"]
                        // With no sub-code the problem is logged. Only a subscriber whose
                        // description is exactly "SubscriptionNotValid" is still let through;
                        // everyone else sees the error dialog.
                        if (accessResult == null) {
                            val logger = ErrorLogger
                            logger.tag("OrderHelper")
                            logger.log("Unable to get request-access-result for " + order.issueCode + " " + order.issueDate)
                            isDialogOpen = false
                            val description = values["result-description"]
                            if (hasActiveSubscription() && description != null && description == "SubscriptionNotValid") {
                                openIssueDirectly(response!!)
                                return
                            }
                        } else if (accessResult == "102") {
                            message = activity.getString(R.string.error_request_access_result_102)
                            isDialogOpen = false
                        } else {
                            if (accessResult == "202" && hasActiveSubscription()) {
                                openIssueDirectly(response!!)
                                return
                            }
                            // Sub-code "103" is an archived issue that must be bought. Without a
                            // price it ends in the generic error.
                            if (accessResult == "103") {
                                if (values["price"] != null) {
                                    val formattedPrice = values["price-formatted"]
                                    val price = values["price"]
                                    // Prefers the server's formatted price. Otherwise it formats
                                    // the raw price with two decimals in the default locale, so
                                    // "4.5" becomes "4.50" (or "4,50" in comma locales). A
                                    // non-numeric price makes toFloat throw NumberFormatException.
                                    val priceText = if (formattedPrice == null && price != null)
                                        String.format(Locale.getDefault(), "%.2f", price.toFloat())
                                    else formattedPrice
                                    confirmPurchase(activity.getString(R.string.dlg_confirm_archived_issue_purchase, priceText), response!!)
                                    return
                                }
                                isDialogOpen = false
                            } else {
                                val logger = ErrorLogger
                                logger.tag("OrderHelper")
                                logger.log("Request-access-result " + accessResult + " when retrieving " + order.issueCode + " " + order.issueDate)
                                isDialogOpen = false
                                if (values.containsKey("result-full-description")) {
                                    message = values["result-full-description"]
                                }
                                when (accessResult) {
                                    "203" -> message = activity.getString(R.string.dlg_inactive_subscription)
                                    "401" -> message = activity.getString(R.string.error_request_access_result_401)
                                    "410" -> message = activity.getString(R.string.error_request_access_result_410)
                                    "411" -> message = activity.getString(R.string.error_request_access_result_411)
                                    "420" -> message = activity.getString(R.string.error_request_access_result_420)
                                    "450" -> message = activity.getString(R.string.error_request_access_result_450)
                                    "451" -> message = activity.getString(R.string.error_request_access_result_451)
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                    "10" -> {
                        if (!TextUtils.isEmpty(values["external-service-response"])) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(activity.getString(R.string.account_status))
                            builder.setMessage(values["external-service-response"])
                            builder.setPositiveButton(R.string.btn_ok, ExternalResponseListener(this, response))
                            builder.show()
                        } else if (service != null && service.accessState != null && !service.isAnonymous() &&
                                !service.accessState!!.autoRenew) {
                            if (appConfig.payment.enabled) {
                                if (hasActiveSubscription()) {
                                    openIssueDirectly(response!!)
                                } else {
                                    val price = values["price-formatted"]
                                    if (null == price) {
                                        val builder = AlertDialog.Builder(activity)
                                        builder.setTitle(activity.getString(R.string.account_status))
                                        builder.setMessage(activity.getString(R.string.dlg_inactive_subscription))
                                        builder.setPositiveButton(activity.getString(R.string.btn_ok), InactiveSubscriptionListener(this))
                                        builder.show()
                                    } else {
                                        confirmPurchase(activity.getString(R.string.dlg_confirm_issue_purchase, price), response!!)
                                    }
                                }
                            } else if (!TextUtils.isEmpty(values["subscription-behaviour"])) {
                                showMessage(values["subscription-behaviour"]!!)
                            } else {
                                val externalAccount = order.externalAccount
                                if (externalAccount != null && !TextUtils.isEmpty(externalAccount.externalId) &&
                                        !settings.isActive()) {
                                    val account = order.externalAccount
                                    // Kotlin's getValue throws NoSuchElementException if no
                                    // "library" provider is registered. ErrorFallback.service must
                                    // also be non-null here.
                                    val provider = libraryProvider.providers.getValue("library")
                                    val libraryId = provider.id
                                    val defaultService = ErrorFallback.service
                                    val task = provider.signUp(activity, defaultService!!, true, account!!.externalId,
                                            ExternalAccountCallback(this, libraryId))
                                    // signUp may return null; only a real task is tracked for
                                    // disposal.
                                    if (task != null) {
                                        disposables.add(task)
                                    }
                                } else {
                                    val details = order.serviceDetails
                                    // The plan id of the chosen access state becomes the product
                                    // id, or "" when no details were stored.
                                    response!!.productId = if (details != null) details.planId else ""
                                    isDialogOpen = false
                                    openIssueScreen(response, false)
                                }
                            }
                        } else if (response!!.issues.isEmpty()) {
                            showSignInDialog(response)
                        } else {
                            openIssueScreen(response, false)
                        }
                        return
                    }
                    else -> {
                        if (showSingleIssueAsLatest && service != null && !service.isAnonymous() &&
                                appConfig.payment.enabled && hasActiveSubscription()) {
                            openIssueScreen(response!!, resultCode == "0")
                            return
                        }

                        // The profile key is the issue code followed by the eight-digit yyyyMMdd
                        // date. Results go to IssueProfileHandler and errors to
                        // ProfileErrorHandler.
                        val issueDate = order.issueDate
                        if (issueDate != null) {
                            val issueId: String = order.issueCode + SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate.date)
                            val profileManager = customProfilesProvider.get()
                            val issue = Issue(issueId, "")
                            profileManager.loadProfiles(issue).subscribe(
                                    { IssueProfileHandler(issue)(it) },
                                    { ProfileErrorHandler(Timber.Forest)(it) })
                        }

                        // Show the first queued alert message, if any
                        var alertText: String? = ""
                        // The first pass only checks, under the list's lock, whether any alert is
                        // queued.
                        var hasQueuedAlert = false
                        synchronized(NotificationCenter.messages) {
                            for (queued in NotificationCenter.messages) {
                                if (queued.type.equals(NotificationCenter.Message.Type.Alert)) {
                                    hasQueuedAlert = true
                                    break
                                }
                            }
                        }

                        var showAlert = false
                        if (hasQueuedAlert) {
                            // Copies the queue under the lock so the scan runs without holding it.
                            // The lock is taken again only to remove the one alert found.
                            val snapshot = synchronized(NotificationCenter.messages) {
                                ArrayList(NotificationCenter.messages)
                            }
                            for (queued in snapshot) {
                                if (NotificationCenter.Message.Type.Alert.equals(queued.type)) {
                                    // The alert is taken off the queue whether or not its text can
                                    // be shown.
                                    if (!activity.isFinishing) {
                                        alertText = queued.text
                                    }
                                    synchronized(NotificationCenter.messages) {
                                        NotificationCenter.messages.remove(queued)
                                    }
                                    showAlert = true
                                    break
                                }
                            }
                        }

                        // Looks up the library copy by issue code and date; it stays null when no
                        // date was set.
                        val state = order
                        val issueDateInfo = state.issueDate
                        if (issueDateInfo != null) {
                            libraryItem = issueRepository.findByCidAndDate(state.issueCode, issueDateInfo.date)
                        }
                        // Limited publications get an extra note about when access ends
                        if (libraryItem != null && libraryItem.isLimitedPublication() && !order.service!!.isPremium &&
                                AppComponent2.getInstance().appConfiguration.library.showLimitedPublicationsDialog) {
                            // US-locale pattern: abbreviated month, day, year and 24-hour time.
                            val format: DateFormat = SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US)
                            // A blank line separates the limited-access note from a queued alert's
                            // text.
                            if (!alertText.isNullOrEmpty()) {
                                alertText = alertText + "\n\n"
                            }
                            alertText = alertText + String.format(activity.getString(R.string.limited_publications_dialog_message),
                                    format.format(libraryItem.publishDate))
                            showAlert = true
                        }

                        // Nothing is shown when alertText is still empty, even if showAlert is
                        // true.
                        if (showAlert && !alertText.isNullOrEmpty()) {
                            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                            builder.setMessage(alertText)
                            builder.setCancelable(true)
                            builder.setOnCancelListener(AlertCancelListener(this))
                            builder.setPositiveButton(activity.getString(R.string.btn_ok), AlertOkListener(this))
                            builder.show()
                        }
                        // Completion is reported here only when no alert was prepared.
                        if (!showAlert) {
                            notifyCompletion(true)
                        }
                    }
                }
            } else {
                val logger = ErrorLogger
                logger.tag("OrderHelper")
                logger.log("Unable to retrieve issue " + order.issueCode + " " + order.issueDate)
                isDialogOpen = false
            }
        } else {
            if (exception != null) {
                message = exception.message
            } else {
                val logger = ErrorLogger
                logger.tag("OrderHelper")
                logger.log("Unable to retrieve issue " + order.issueCode + " " + order.issueDate)
            }

            isDialogOpen = false
        }

        // Shown only when isDialogOpen ended up false and the activity is still alive.
        // ErrorOkListener handles its button.
        if (!isDialogOpen && !activity.isFinishing) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.error_dialog_title))
            builder.setMessage(message)
            builder.setPositiveButton(activity.getString(R.string.btn_ok), ErrorOkListener(this, 0))
            builder.show()
        }
    }

    /**
     * Fetches with IssuesFetcher on an io thread, then maps the result with IssuesMapper. Success
     * goes to IssueSuccessConsumer and failure to IssueErrorConsumer, behind a progress dialog.
     */
    fun openIssueAsync() {
        disposables.add(Single.fromCallable(IssuesFetcher(this))
                .map(IssuesMapper(this, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ProgressDialogTransformer<Any>(activity!!, R.string.dlg_opening))
                .subscribe(IssueSuccessConsumer(this, 1), IssueErrorConsumer(this, 1)))
    }

    /**
     * issueId is a four-character issue code followed by an eight-digit yyyyMMdd date. An id
     * shorter than twelve characters throws StringIndexOutOfBoundsException. An unparsable date is
     * logged and rethrown as IllegalArgumentException. SimpleDateFormat is lenient by default, so
     * an out-of-range month rolls over instead of failing. Returns this for chaining.
     */
    fun setIssue(issueId: String, service: Service?): OrderHelper {
        val issueCode: String = issueId.substring(0, 4)
        val date: Date
        try {
            date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueId.substring(4, 12))
        } catch (e: ParseException) {
            ErrorLogger.log(e)
            throw IllegalArgumentException("Invalid issue format")
        }

        order.issueCode = issueCode
        order.issueDate = IssueDateInfo(date)
        order.service = service
        return this
    }

    fun showSignInDialog(result: GetIssuesResponse) {
        val activity = this.activity
        if (activity != null && !activity.isFinishing) {
            val config = appConfig
            // && binds tighter than ||. The condition holds when payments are off, or when
            // anonymous orders are allowed, the account is subscribed, and no subscriptions are
            // offered. Even then the dialog is still shown if sign-in is disabled.
            if (!config.payment.enabled || config.features.allowAnonymousOrder && hasActiveSubscription() &&
                    appConfig.account.availableSubscriptions.isEmpty()) {
                isDialogOpen = false
                if (appConfig.authentication.signInEnabled) {
                    openIssueScreen(result, false)
                    return
                }
            }
            // One shared flag object is handed to every listener of this dialog.
            val ref = MutableRef(false)
            // The app's own edition name wins; the service's display name is used only when that
            // string is empty.
            var serviceName: String? = activity.getString(R.string.smart_edition_name)

            if (TextUtils.isEmpty(serviceName)) {
                val service = order.service
                if (service != null) {
                    serviceName = service.resolveDisplayName()
                }
            }
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.account_status))
            // The authorization text is HTML with the service name inserted.
            builder.setMessage(Html.fromHtml(activity.getString(R.string.authorization_text, serviceName)))
            builder.setCancelable(true)
            builder.setOnCancelListener(SignInCancelListener(this, ref))
            val authentication = appConfig.authentication
            // Sign-in offers sign-in plus, unless disabled, sign-up. A non-full version offers
            // install or cancel. Otherwise only cancel is offered.
            if (authentication.signInEnabled) {
                builder.setPositiveButton(R.string.sing_in, SignInClickListener(this, ref, result))
                if (!appConfig.features.signUpDisabled) {
                    builder.setNegativeButton(R.string.sign_up, SignUpClickListener(this, ref, result))
                }
            } else if (!authentication.isFullVersion) {
                builder.setPositiveButton(R.string.install_fullversion, InstallFullVersionListener(this))
                builder.setNegativeButton(R.string.btn_cancel, InstallCancelListener(this, ref))
            } else {
                builder.setNegativeButton(R.string.btn_cancel, CancelClickListener(this, ref))
            }
            // Checked again because the activity may have started finishing while the dialog was
            // built.
            if (!activity.isFinishing) {
                builder.show()
            }
        }
    }

    /**
     * Only a signed-in service gets the non-cancelable confirm/cancel dialog. An anonymous or
     * missing service is sent to showSignInDialog with the same response instead.
     */
    fun confirmPurchase(message: String, result: GetIssuesResponse) {
        val service = order.service
        if (service != null && !service.isAnonymous()) {
            val ref = MutableRef(false)
            val activity = this.activity!!
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.confirmation))
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton(activity.getString(R.string.btn_confirm), ConfirmPurchaseListener(this, ref))
                builder.setNegativeButton(activity.getString(R.string.btn_cancel), CancelPurchaseListener(this, ref, 0))
                builder.show()
            }
            return
        }

        showSignInDialog(result)
    }

    /**
     * Each call adds another EventBus listener for IssueRequest to disposables. A null
     * notAllowBuyingSingleIssue throws at the !!.
     */
    fun openIssueScreen(result: GetIssuesResponse, notAllowBuyingSingleIssue: Boolean?) {
        disposables.add(EventBus.instance.listen(IssueRequest::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IssueRequestConsumer(this, 0)))

        val params = Bundle()
        params.putParcelable("get_issues_result", result)
        params.putBoolean("is_long", isLong)
        params.putParcelable("newspaper_info", newspaperInfo)
        params.putBoolean("process_after_sign_in", processAfterSignIn)
        params.putBoolean("show_single_issue_as_latest", showSingleIssueAsLatest)
        params.putBoolean("not_allow_buying_single_issue", notAllowBuyingSingleIssue!!)
        // True only when none of the three blocks is set and payments are disabled.
        params.putBoolean("PaymentViewModelPremiumConfirmationKey",
                !hasSubscriptionBlock && !hasAccountBlock && !hasPaymentBlock && !appConfig.payment.enabled)
        sessionManager.openPayment(DialogFactory.fromActivity(activity), params)
    }

    /**
     * Same as openIssueScreen with single-issue buying allowed.
     */
    fun openIssueDirectly(result: GetIssuesResponse) {
        openIssueScreen(result, false)
    }

    companion object {
        // Picks the service to order the catalog item through and fills the state with it
        @JvmStatic
        fun selectPreferredService(catalogItem: CatalogItem, defaultService: Service?, services: MutableList<Service>, state: OrderState) {
            // Candidates are the services listed for the item's cid in the newspapers table.
            // Service ids the service manager does not know are skipped.
            val components = AppComponent2.getInstance()
            val id = catalogItem.cid
            val filter = LinkedList<Service>()

            val cursor: Cursor? = BaseDbAdapter.query(AppComponent2.getInstance().databaseHelper.getDatabase(), "newspapers", null,
                    "cid=?", arrayOf(id.toString()), null)

            if (cursor != null) {
                try {
                    val index: Int = cursor.getColumnIndex("service_id")
                    while (cursor.moveToNext()) {
                        val service = components.serviceManager.getService(cursor.getLong(index))
                        if (service != null) {
                            filter.add(service)
                        }
                    }
                } finally {
                    // Closed in finally so an exception while reading still releases the cursor.
                    cursor.close()
                }
            }

            // With no candidates, state and services are left untouched.
            if (filter.isEmpty()) {
                return
            }

            // First pass: only the very defaultService instance (identity comparison), if it is
            // enabled and has access details. Finding it ends the method.
            for (s in filter) {
                if (s !== defaultService || !AppComponent2.getInstance().serviceManager.isServiceEnabled(s) || !s.isEnabled) {
                    continue
                }
                val serviceDetails = s.accessState ?: SubscriptionRequests.getSubscriptionStatus(s)
                if (null != serviceDetails) {
                    services.add(s)
                    state.service = s
                    state.serviceDetails = serviceDetails
                    break
                }
            }

            if (null != state.service) {
                return
            }

            // Per-issue preferred service id, or -1 when none is stored. It depends on
            // state.issueCode having been set before this call.
            val defaultServiceId = AppComponent2.getInstance().preferenceStore.preferences
                    .getLong("Order-PreferService-" + state.issueCode, -1L)

            var pushTrialService: Service? = null
            var trialService: Service? = null
            // Each enabled service with details is appended to services, which is not cleared
            // first. The stored preferred id always wins, even over an earlier choice. Otherwise
            // trials go to pushTrialService, with the last one kept. The first non-trial at or
            // above the grace threshold is chosen. Any remaining non-trial goes to trialService,
            // again keeping the last one.
            for (s in filter) {
                if (!AppComponent2.getInstance().serviceManager.isServiceEnabled(s) || !s.isEnabled) {
                    continue
                }

                val serviceDetails = s.accessState ?: SubscriptionRequests.getSubscriptionStatus(s)
                if (null == serviceDetails) {
                    continue
                }

                services.add(s)
                if (defaultServiceId > 0 && defaultServiceId == s.id) {
                    state.service = s
                    state.serviceDetails = serviceDetails
                } else if (s.isTrial) {
                    pushTrialService = s
                } else if (serviceDetails.graceDays >= AppComponent2.getInstance().appConfiguration.subscriptionSettings.graceDaysThreshold &&
                        state.service == null) {
                    state.service = s
                    state.serviceDetails = serviceDetails
                } else {
                    trialService = s
                }
            }

            // Fallback order: the trial, if the current user is registered or the trial's grace
            // days meet the threshold; then the last low-grace service; then the first entry of
            // services. For example, with threshold 7 and services A (grace 10), B (trial) and C
            // (grace 2), A is chosen inside the loop and no fallback runs.
            if (null == state.service) {
                if (null != pushTrialService && (AppComponent2.getInstance().serviceManager.currentService?.isRegisteredUser() == true ||
                                pushTrialService.accessState!!.graceDays >=
                                AppComponent2.getInstance().appConfiguration.subscriptionSettings.graceDaysThreshold)) {
                    state.service = pushTrialService
                    state.serviceDetails = pushTrialService.accessState
                } else if (null != trialService) {
                    state.service = trialService
                    state.serviceDetails = trialService.accessState
                } else if (0 < services.size) {
                    state.service = services[0]
                    state.serviceDetails = services[0].accessState
                }
            }
        }
    }
}

/*
 * Registers this device or a user with the service API, turns each reply into a stored Service,
 * and removes a service again on deauthorization. registerDevice, registerByKey and signIn each
 * build an XML request body, hold the shared lock and pass the request to parseService.
 * parseService executes it, reads the reply fields, writes a row to the services table, makes the
 * service the session's service, adds it to the ServiceManager's map and posts
 * ServiceAuthorizedEvent. It blocks the calling thread for the token refresh and for up to 60
 * seconds while user services load. For a non-null service, deauthorize sends unregister and then
 * removes the service from the store whatever the request did.
 */
package app.auth

import android.content.ContentValues
import android.text.TextUtils

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import com.evsanor.pressreader.android.core.net.exception.ResponseException

import app.api.ApiRequest
import api.OnlineViewUrls
import app.api.SubscriptionRequests
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import api.UserServiceRequests
import events.EventBus
import app.ui.MutableRef
import events.ServiceAuthorizedEvent
import app.di2.AppComponent2
import session.TokenRefresher
import session.TokenStore
import app.config2.GeneralInfo
import app.config2.UserSettings

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The account gives the device credentials and ids for request bodies, settings gives the
 * preferences, and serviceStore and session receive each parsed service.
 */
class AuthorizationManager(@JvmField val settings: UserSettings,
                                    @JvmField val account: GeneralInfo,
                                    @JvmField val serviceStore: ServiceManager,
                                    @JvmField val session: TokenStore) {

    /**
     * registerDevice, registerByKey and signIn run one at a time on this lock; parseService and
     * deauthorize take no lock themselves, so calls to them from outside those three are not
     * serialized.
     */
    @JvmField
    val lock = Any()

    /**
     * Registers with a null key under the account's default service name.
     */
    fun registerDefaultDevice(): Service {
        return registerDevice(null, account.defaultServiceName)
    }

    fun registerDevice(key: String?, name: String?): Service {
        synchronized(lock) {
            // Check if service is already registered
            var service = serviceStore.getService(name)
            // A stored device account with this name is returned without any network call; a
            // stored service of another account type does not stop registration.
            if (service != null && service.isDeviceAccount()) {
                return service
            }

            // retries is not counted up here: after each 206 reply it is replaced by
            // account.nextRegistrationAttempt(), and the loop stops once that value exceeds
            // MAX_RETRY_COUNT.
            var retries = 0
            while (retries <= MAX_RETRY_COUNT) {

                val request = ApiRequest("register-device", false)

                // The activation device id is read and then removed from preferences, so only the
                // first attempt can send it; on a retry the read returns null and the element is
                // left out of the body.
                val activationDeviceId = settings.preferences.getString("activationDeviceId", null)
                if (!TextUtils.isEmpty(activationDeviceId)) {
                    settings.preferences.edit().remove("activationDeviceId").apply()
                }

                // Account text values are HTML-encoded so characters such as < and & cannot break
                // the XML body.
                val postData = StringBuilder()
                        .append("<service-name>")
                        .append(TextUtils.htmlEncode(name))
                        .append("</service-name>")
                        .append("<authentication>")
                        .append("<user-name>")
                        .append(TextUtils.htmlEncode(account.deviceUserName))
                        .append("</user-name>")
                        .append("<user-password>")
                        .append(TextUtils.htmlEncode(account.devicePassword))
                        .append("</user-password>")
                        .append("<client-number>")
                        .append(account.clientNumber())
                        .append("</client-number>")
                        .append("<device-id>")
                        .append(TextUtils.htmlEncode(account.deviceId))
                        .append("</device-id>")
                        .apply {
                            if (!activationDeviceId.isNullOrEmpty()) {
                                append("<activation-device-id>")
                                append(TextUtils.htmlEncode(activationDeviceId))
                                append("</activation-device-id>")
                            }
                        }
                        .append("<advertising-id>${account.advertisingId}</advertising-id>")
                        .append("<vendor-id>${account.vendorId}</vendor-id>")
                        .append("</authentication>")
                        .append("<client-name>")
                        .append("My Phone")
                        .append("</client-name>")
                        .append("<resend-issues>0</resend-issues>")
                        .toString()
                request.body = postData

                try {
                    // The same fixed client name is sent in the body and stored on the Service.
                    service = parseService(key, "My Phone", request, Service.AccountType.DeviceAccount)
                    return service
                } catch (re: ResponseException) {
                    Timber.e(re)
                    // Only status 206 leads to another attempt; any other response error reaches
                    // the caller unchanged.
                    if (re.statusCode != 206) {
                        throw re
                    }
                    retries = account.nextRegistrationAttempt()
                }

            }
        }
        // Reached only when the retry loop ends without a successful parse.
        throw InvalidResponseException()
    }

    @Throws(InvalidResponseException::class)
    fun registerByKey(key: String?, name: String?, voucherKey: String?, clientName: String?): Service {
        synchronized(lock) {
            // Check if service is already registered
            val service = serviceStore.getService(name)
            // A stored registered-user service with this name is returned as is; otherwise a new
            // register-by-key request is sent.
            if (service != null && service.isRegisteredUser()) {
                return service
            }
            val serviceName = "<service-name>${name?.let { TextUtils.htmlEncode(it) }}</service-name>"
            val authentication = "<authentication>" +
                    "<ticket-key>" + TextUtils.htmlEncode(voucherKey) + "</ticket-key>" +
                    "<client-number>" + account.clientNumber() + "</client-number>" +
                    "<device-username>" + TextUtils.htmlEncode(account.deviceUserName) + "</device-username>" +
                    "</authentication>"
            val clientNameTag = "<client-name>" + TextUtils.htmlEncode(clientName) + "</client-name>"

            val request = ApiRequest("register-by-key", false)
            request.useToken = false
            request.body = serviceName + authentication + clientNameTag

            // key, not the voucher key, is what parseService stores as the token and uses to
            // decide whether the service is marked authorized.
            return parseService(key, clientName, request, Service.AccountType.RegisteredUser)
        }
    }

    /**
     * Signs a user in by user name and password at the service at serviceUrl and returns the
     * user's service, marked authorized since the URL is given as its key. The request is the
     * "universal-register" of RegisterCallable without a service name, so the server picks the
     * user's service.
     */
    @Throws(InvalidResponseException::class)
    fun signIn(serviceUrl: String?, clientName: String?, username: String, password: String?): Service {
        synchronized(lock) {
            val request = ApiRequest("universal-register", false)
            // The empty extra adds nothing inside authentication, and resend-issues is appended
            // after client-name at the top level.
            request.cacheable = false
            request.body = buildAuthXml(username, password, clientName, "") + "<resend-issues>0</resend-issues>"
            return parseService(serviceUrl, clientName, request, Service.AccountType.RegisteredUser)
        }
    }

    /**
     * Builds the shared authentication and client-name XML. Characters up to and including the
     * space are trimmed from both ends of the user name, and the user name, password and client
     * name are HTML-encoded, while extra is inserted as it is inside authentication, so callers
     * pass well-formed XML there, such as the empty string signIn uses.
     */
    fun buildAuthXml(username: String, password: String?, clientName: String?, extra: String?) =
            StringBuilder().append("<authentication>").append("<user-name>").append(TextUtils.htmlEncode(username.trim { it <= ' ' }))
                    .append("</user-name>")
                    .append("<user-password>")
                    .append(TextUtils.htmlEncode(password))
                    .append("</user-password>")
                    .append("<client-number>").append(account.clientNumber()).append("</client-number>")
                    .append("<device-username>").append(TextUtils.htmlEncode(account.deviceUserName)).append("</device-username>")
                    .append(extra)
                    .append("</authentication>")
                    .append("<client-name>").append(TextUtils.htmlEncode(clientName)).append("</client-name>")
                    .toString()


    /** Deauthorizes the device for the service and stops what runs for it. */
    fun deauthorize(service: Service?) = deauthorize(service, true)

    fun deauthorize(service: Service?, stopServices: Boolean) {
        // A null service is ignored.
        if (service != null) {
            // Refresh the session token before unregistering; failures are only logged
            if (service.isDeviceAccount()) {
                // For device accounts a fresh token is fetched into the session first; a retrieval
                // failure is only logged and the unregister still runs.
                try {
                    session.token = AuthService.retrieveToken(service)
                } catch (e: AuthService.TokenRetrievalException) {
                    Timber.e(e)
                }

            }

            try {
                // Unregister failures are only logged; the finally block removes the service from
                // the store in every case and passes on whether its running services are stopped.
                try {
                    ApiRequest("unregister", false).execute(service, null)
                } catch (t: Exception) {
                    Timber.e(t)
                }
            } finally {
                val message = "deauthorize | service == $service"
                // The tag applies to the debug line logged next.
                Timber.tag("AuthorizationManager")
                Timber.d(message)
                serviceStore.removeService(service.name, stopServices)
            }
        }
    }

    @Throws(InvalidResponseException::class)
    fun parseService(key: String?, clientName: String?, request: ApiRequest, accountType: Service.AccountType): Service {

        // Each MutableRef is filled by a listener while request.execute parses the reply; elements
        // absent from the reply leave their value null.
        var activationNumber = MutableRef<String>()
        var activationId = MutableRef<String>()
        var serviceUrl = MutableRef<String>()
        var baseApplicationUrl = MutableRef<String>()
        var serviceName = MutableRef<String>()
        var displayServiceName = MutableRef<String>()
        var username = MutableRef<String>()
        var logonName = MutableRef<String>()
        var firstName = MutableRef<String>()
        var lastName = MutableRef<String>()
        var photoUrl = MutableRef<String>()
        var accountNumber = MutableRef<String>()
        var internalRefNumber = MutableRef<String>()

        // Listeners must be attached before execute, which parses the response. user-name is
        // listened for both at the root and inside user-profile, so whichever of the two ends
        // later sets username.
        val rootElement = request.root
        rootElement.getChild("activation-number").setEndTextElementListener { body -> activationNumber.value = body }
        rootElement.getChild("activation-id").setEndTextElementListener { body -> activationId.value = body }
        rootElement.getChild("service-url").setEndTextElementListener { body -> serviceUrl.value = body }
        rootElement.getChild("baseapplication-url").setEndTextElementListener { body -> baseApplicationUrl.value = body }
        rootElement.getChild("service-name").setEndTextElementListener { body -> serviceName.value = body }
        rootElement.getChild("display-service-name").setEndTextElementListener { body -> displayServiceName.value = body }

        rootElement.getChild("user-name").setEndTextElementListener { body -> username.value = body }
        val userProfileElement = rootElement.getChild("user-profile")
        userProfileElement.getChild("first-name").setEndTextElementListener { body -> firstName.value = body }
        userProfileElement.getChild("last-name").setEndTextElementListener { body -> lastName.value = body }
        userProfileElement.getChild("user-name").setEndTextElementListener { body -> username.value = body }
        userProfileElement.getChild("logon-name").setEndTextElementListener { body -> logonName.value = body }
        userProfileElement.getChild("profile-photo-url").setEndTextElementListener { body -> photoUrl.value = body }
        userProfileElement.getChild("account-number").setEndTextElementListener { body -> accountNumber.value = body }
        userProfileElement.getChild("internal-ref-number").setEndTextElementListener { body -> internalRefNumber.value = body }

        request.execute(null, key)

        // Only activation-number and service-url are checked here; service-name and activation-id
        // are required as well by the !! below, which throw NullPointerException when they are
        // absent.
        if (activationNumber.value == null || serviceUrl.value == null) {
            throw InvalidResponseException()
        }

        // Try parse account number from String to Long
        val parsedAccountNumber = try {
            // parseLong throws NumberFormatException for null as well as for non-numeric text, so
            // "1234" gives 1234 and a missing account number gives -1.
            java.lang.Long.parseLong(accountNumber.value)
        } catch (e: NumberFormatException) {
            Timber.e(e)
            -1L
        }

        // Create Service
        val service = Service()
        service.accountNumber = parsedAccountNumber
        service.name = serviceName.value!!
        service.displayName = displayServiceName.value
        service.clientName = clientName
        service.url = serviceUrl.value
        // An empty or missing base application URL falls back to a fixed default reader URL.
        service.applicationUrl = if (TextUtils.isEmpty(baseApplicationUrl.value)) "http://www.cydenex.example/reader/" else baseApplicationUrl.value
        service.userName = username.value
        service.activationNumber = activationNumber.value!!
        service.accountType = accountType
        service.activationId = activationId.value!!
        service.logonName = logonName.value
        // First and last names are joined with a space and trimmed, so first name "Ann" with no
        // last name gives "Ann", and neither name gives an empty string.
        service.fullName = String.format("%s %s", firstName.value ?: "", lastName.value ?: "").trim { it <= ' ' }
        service.photoUrl = photoUrl.value

        // The key is handed over as the token as it is, null included; the authorized flag is set
        // further down only for a non-empty key.
        service.updateToken(key)
        Service.applyInternalRefNumber(service, internalRefNumber.value)

        try {
            // The service is primary when its name equals the configured main service name,
            // ignoring case; if reading the configuration throws, the error is logged and the flag
            // is left unchanged.
            service.isPrimaryService = AppComponent2.get().appConfiguration.mainServiceName.equals(serviceName.value, ignoreCase = true)
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Save record to DB
        val values = ContentValues().apply {
            put("name", service.name)
            put("display_name", service.resolveDisplayName())
            put("client_name", service.clientName)
            put("url", service.url)
            put("application_url", service.applicationUrl)
            put("user_name", service.userName)
            put("activation_number", service.activationNumber)
            // activation_type is 1 for registered users and 0 for every other account type.
            put("activation_type", if (service.isRegisteredUser()) 1 else 0)
            put("activation_id", service.resolveActivationId())
            put("online_view_url", service.onlineViewUrl)
            put("logon_name", service.logonName)
            put("full_name", service.fullName)
            put("photo_url", service.photoUrl)
            put("account_number", service.accountNumber)
            val userInfo = service.userInfo
            if (userInfo != null) {
                put("user_info", userInfo.toJson().toString())
            }
        }

        // Rows with the same name are deleted first, so this insert replaces any earlier row for
        // the name; an exception gives id -1 and the service is still registered in memory and in
        // the session.
        val id = try {
            // Delete all local records with same name to prevent duplicates in DB.
            AppComponent2.get().databaseHelper.getDatabase().delete("services", "name=?", arrayOf(service.name))
            AppComponent2.get().databaseHelper.getDatabase().insert("services", null, values)
        } catch (e: Exception) {
            Timber.e(e)
            -1L
        }

        service.id = id
        if (!TextUtils.isEmpty(key)) {
            service.updateAuthorized(true)
        }
        // The online view URL is built after id and the authorized flag have been set.
        service.onlineViewUrl = OnlineViewUrls.build(service)

        // Register user
        session.service = service
        val token = session.token
        // The refresh runs only when a session token exists and the new service is the primary
        // registered-user service; blockingAwait holds this thread until every item of
        // session.context has been processed by TokenRefresher and rethrows any error the chain
        // ends with.
        if (token != null && session.service.isPrimaryService && session.service.isRegisteredUser()) {
            val tokenTask: Completable = Observable.fromIterable(session.context)
                .flatMapCompletable(TokenRefresher(token, session)).observeOn(Schedulers.io())
            tokenTask.blockingAwait()
        }

        account.save()

        // Save record to memory storage
        serviceStore.serviceMap[service.name] = service
        // Listeners are told after the map holds the new service, which has replaced any earlier
        // service of the same name.
        serviceStore.onServicesChanged()

        // Wait up to a minute for the user's services to be loaded
        var countDownLatchUserServices = CountDownLatch(1)
        var taskUserServices = UserServiceRequests.getUserServicesAsync(service)
        // onErrorComplete turns a failed load into completion, so the latch is counted down on
        // success and on error alike.
        val taskContinuedUserServices: Completable = Completable.fromSingle(taskUserServices).onErrorComplete()
        taskContinuedUserServices.subscribe { countDownLatchUserServices.countDown() }
        try {
            // await returns after at most 60 seconds whether or not the load has finished, and an
            // interrupt is only logged; registration carries on in both cases.
            countDownLatchUserServices.await(60, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            Timber.e(e)
        }

        // Download info of user subscriptions. Without waiting
        val taskSubscriptions = SubscriptionRequests.observeService(service)
        // Both handlers are empty, so the subscription download runs in the background, is not
        // waited for and its errors are dropped.
        taskSubscriptions.subscribe({ }, { })

        serviceStore.storage.update(service)

        // Notify all listeners
        EventBus.post(ServiceAuthorizedEvent(service, serviceStore.authorizationContext))
        // The authorization context travels with this one event and is then cleared, so it belongs
        // to a single authorization.
        serviceStore.authorizationContext = null

        return service
    }


    companion object {
        /**
         * registerDevice keeps retrying while the attempt value is at most 5.
         */
        private val MAX_RETRY_COUNT: Int = 5
    }
}

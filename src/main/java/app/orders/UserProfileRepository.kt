/*
 * Loads a user's profile for a Service through a "get-user-profile" XML request and serves a
 * cached response unless a refresh is forced. loadProfile builds the request and checks the cache.
 * On a miss it executes the request, caches the response, copies the account number onto the
 * Service, then applies the caller's mapper. The two public fetchers differ in their mapper, and
 * fetchProfileInfo also copies display fields onto the Service.
 */
package app.orders

import app.account3.AccountProfileParser
import app.account3.CcDataMapper
import app.account3.RegistrationConfigParser
import app.account3.ResponseMapper
import provider.RequestInfoHolder
import app.factory.ProfileCache
import app.logging.ErrorLogger
import app.request.ApiResponse
import app.request.ErrorResult
import app.request.SuccessResult
import app.request.XmlRequest
import app.storage.ServiceStore
import app.ui.UserSocialProfile
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UserProfileRepository(
    private val dqDataSource: RequestInfoHolder,
    private val cacheDataSource: ProfileCache,
    private val mapperToProfile: AccountProfileParser,
    private val mapperToSparseArray: RegistrationConfigParser,
    mapperUpdateCCData: CcDataMapper,
) {

    fun fetchProfileInfo(service: Service, forceUpdate: Boolean, isIncludeAvatar: Boolean): Single<UserSocialProfile> =
        loadProfile(service, isIncludeAvatar, forceUpdate, mapperToProfile).doOnSuccess {
            // The service keeps the loaded profile, which translation access reads.
            service.userProfile = it
            // The Service is persisted only when one of these three fields changed, so an
            // unchanged profile causes no store write.
            if (service.fullName != it.fullName || service.photoUrl != it.profilePhotoUrl || service.logonName != it.logonName) {
                service.logonName = it.logonName
                service.fullName = it.fullName
                service.photoUrl = it.profilePhotoUrl
                ServiceStore.save(service)
            }
        }

    /**
     * Always skips the cache and asks for additional info.
     */
    fun fetchProfile(service: Service) = loadProfile(service, true, true, mapperToSparseArray)

    fun <T> loadProfile(service: Service, isIncludeAvatar: Boolean, forceUpdate: Boolean, mapper: ResponseMapper<T>): Single<T> {
        // The flag changes the request itself, so a request with the extra element and one without
        // it use separate cache entries.
        val includeAvatarRequest = if (isIncludeAvatar) "<get-additional-info>1</get-additional-info>" else ""

        val request = XmlRequest(
            service.getEndpoint(),
            "get-user-profile",
            includeAvatarRequest,
        )

        // A cache hit returns the mapped cached profile directly, so the account-number sync below
        // runs only after a network response.
        if (!forceUpdate) {
            cacheDataSource.getProfile(request)?.let { profile ->
                return Single.fromCallable(CachedResponseCallable(mapper, profile))
            }
        }

        // An ErrorResult is thrown inside map, so the Single fails with that error before anything
        // is cached.
        return dqDataSource.requestHelper.execute(request).map { response: ApiResponse ->
            val body = when (val result = response.result) {
                is SuccessResult -> result.body
                is ErrorResult -> throw result.error
            }
            // The raw response is cached before parsing, so it stays cached even if a later step
            // throws.
            cacheDataSource.put(request, response)

            val accountStatus = body.getChild("account-status")
            // True only for the exact attribute text "1"; a missing attribute gives false.
            val isPhoneNeed = accountStatus.attributes["show-print-subscriber-phone"] == "1"
            val phoneName = accountStatus.attributes["print-subscriber-phone-name"]

            val substringAccountNumber = body.getChild("account-number").text
            // Unparsable text is logged and falls back to 0; for example "12a" yields 0L.
            var accountNumber = 0L
            try {
                accountNumber = substringAccountNumber.toLong()
            } catch (e: NumberFormatException) {
                ErrorLogger.log(e)
            }

            // The Service is written only when the number differs, which includes a drop to 0
            // after a parse failure.
            if (service.accountNumber != accountNumber) {
                service.accountNumber = accountNumber
                ServiceStore.save(service)
            }

            return@map mapper.parse(body)
        }.observeOn(Schedulers.io())
    }

}

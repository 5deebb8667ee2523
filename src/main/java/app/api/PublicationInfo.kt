/*
 * Requests details of a publication by cid: its owner's profile, that owner's collections, and its
 * mastheads. fetchProfileWithCollections chains two requests, first the owner profile and then the
 * collections for that profile's id. It carries the id alongside the collections JSON so the
 * resulting ItemCollection is tagged with it.
 */
package app.api

import app.rx2.FunctionAdapter2
import app.collection.ItemCollection
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import social.profile.UserProfile

fun fetchOwnerProfile(service: Service, cid: String): Single<UserProfile> {
    val request = RestRequest(service, "catalog/publications/$cid/owner")
    val response = request.get()
    @Suppress("UNCHECKED_CAST")
    return response.map(MappedResultAdapter(ProfileMapper, 0)) as Single<UserProfile>
}

fun fetchProfileWithCollections(service: Service, cid: String): Single<ItemCollection> {
    // If the owner request fails, no collections request is made.
    val fetchOwner = fetchOwnerProfile(service, cid)
    @Suppress("UNCHECKED_CAST")
    val loadCollections = fetchOwner.flatMap(PairResultAdapter({ profile: UserProfile ->
        val collections = CollectionsApi.getUserCollections(service, profile.profileId)
        collections.map(PairMapper(ProfileCollectionsPairer(profile), 0))
    }, 0) as Function<UserProfile, SingleSource<Any>>)

    @Suppress("UNCHECKED_CAST")
    return loadCollections.map(ArticleResultAdapter(CollectionsMapper, 0)) as Single<ItemCollection>
}

fun fetchMastheadInfo(service: Service?, cid: String): Single<MastheadInfo> {
    // Unlike the other two functions, this one accepts a null service and passes it on to
    // RestRequest.
    val request = RestRequest(service, "catalog/publications/$cid/mastheads")
    @Suppress("UNCHECKED_CAST")
    return request.get().map(FunctionAdapter2(MastheadMapper, 1) as Function<JsonElement, Any>) as Single<MastheadInfo>
}

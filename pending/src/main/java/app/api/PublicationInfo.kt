package app.api

import app.rx2.ItemAdapter
import collections.ItemCollection
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.net.RestRequest
import social.profile.UserProfile

fun fetchOwnerProfile(service: Service, cid: String): up.u<UserProfile> {
    val request = RestRequest(service, "catalog/publications/$cid/owner")
    val response = request.get()
    return response.s(MappedResultAdapter(ProfileMapper, 0))
}

fun fetchProfileWithCollections(service: Service, cid: String): up.u<ItemCollection> {
    val fetchOwner = fetchOwnerProfile(service, cid)
    // The owner's profile ID is needed before its collections can be requested.
    val loadCollections = fetchOwner.n(PairResultAdapter({ profile: UserProfile ->
        val collections = CollectionsApi.getUserCollections(service, profile.profileId)
        // The profile ID travels with the collections JSON so the result can be tagged with it.
        hq.r_2(collections, PairMapper(ProfileCollectionsPairer(profile), 0))
    }, 0))

    return loadCollections.s(ArticleResultAdapter(CollectionsMapper, 0))
}

fun fetchMastheadInfo(service: Service?, cid: String): up.u<MastheadInfo> {
    val request = RestRequest(service, "catalog/publications/$cid/mastheads")
    return request.get().s(ItemAdapter(MastheadMapper, 1))
}

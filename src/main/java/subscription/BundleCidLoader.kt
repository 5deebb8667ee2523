/*
 * Runs one of two background jobs, chosen by kind, through Callable. Kind 0 fills the given
 * bundles with catalog items for their cids and reports whether any cid was requested. Kind 1
 * stores a post vote as an offline action and returns the comment's new vote counts. The two
 * secondary constructors fix kind and set what owner and input hold, and call casts them back.
 */
package subscription

import app.catalog2.CatalogRegistry
import app.comments.CommentVoting.PostInfo
import app.di2.AppComponent2
import app.json.JsonResponse
import app.offline.OfflineActionFactory
import app.offline.actions.PostVoteAction
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import java.util.concurrent.Callable

class BundleCidLoader private constructor(
    val kind: Int,
    val service: Service,
    val owner: Any,
    val input: Any,
) : Callable<Any?> {

    constructor(
        service: Service,
        bundleCidLoader: CatalogBundleLoader,
        bundles: List<Bundle>,
    ) : this(0, service, bundleCidLoader, bundles)

    constructor(council: String, postInfo: PostInfo, service: Service) : this(1, service, council, postInfo)

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val result = service
                @Suppress("UNCHECKED_CAST")
                val bundles = input as List<Bundle>
                val catalog = CatalogRegistry.getOrCreateCatalog(result, false)
                if (catalog.isOffline()) return false
                // Keyed by cid, so a cid shared by several bundles is queried only once; bundles
                // with cids [a, b] and [b, c] give the keys a, b and c, each first mapped to null.
                val loadableItems = mutableMapOf<String, CatalogItem?>()
                for (bundle in bundles) {
                    for (cid in bundle.cids()) loadableItems[cid] = null
                }
                val filters = NewspaperFilters.create().apply {
                    setService(result)
                    setCids(loadableItems.keys.toList())
                }
                for (item in AppComponent2
                    .get()
                    .catalogRepository
                    .query(filters)) {
                    // Items returned by the repository replace their null placeholders; cids it
                    // does not return stay null and are skipped below.
                    loadableItems[item.cid] = item
                }
                for (bundle in bundles) {
                    val iterator2 = bundle.newspapers.iterator()
                    while (iterator2.hasNext()) {
                        val info = iterator2.next()
                        val loadedItem = loadableItems[info.cid]
                        if (null != loadedItem) {
                            bundle.catalogItems.add(loadedItem)
                            val issueDate = loadedItem.issueDate
                            // Issue date and title are copied only when the item has them, so
                            // existing values are kept otherwise; frequency is always overwritten.
                            if (null != issueDate) info.issueDate = issueDate
                            val title = loadedItem.title
                            if (null != title) info.title = title
                            info.frequency = loadedItem.getFrequency()
                        }
                    }
                }
                // True whenever some bundle had a cid, even if the query found no items for it.
                return !loadableItems.isEmpty()
            }

            else -> {
                val council = owner as String
                val postInfo = input as PostInfo
                val postId = postInfo.comment.postId
                val vote = postInfo.vote
                val newVote = PostVoteAction(council, postId, vote)
                // Looked up before the insert or update, so it holds any earlier stored vote that
                // find matches to the new one, and the counts below must undo that vote.
                val persistedVote = OfflineActionFactory.find(newVote, service) as PostVoteAction?
                if (persistedVote == null) {
                    OfflineActionFactory.insert(service, newVote)
                } else {
                    OfflineActionFactory.update(service, newVote, persistedVote.id)
                }
                // Counts are adjusted by removing the previous vote and adding the new one. A
                // stored action's vote takes precedence over the comment's userVote, and a
                // userVote of 0 removes nothing.
                var upVotes = postInfo.comment.upVotes
                var downVotes = postInfo.comment.downVotes
                if (persistedVote != null) {
                    when (JsonResponse.getInt(persistedVote.toJson(), "vote", 0)) {
                        1 -> upVotes--
                        else -> downVotes--
                    }
                } else {
                    when (postInfo.comment.userVote) {
                        1 -> upVotes--
                        0 -> {
                        }

                        else -> downVotes--
                    }
                }
                // Any vote other than 1 counts as a down vote. For example, upVotes 5, downVotes
                // 2, userVote 0, no stored action and vote 1 return [6, 2, 1].
                when (postInfo.vote) {
                    1 -> upVotes++
                    else -> downVotes++
                }
                return intArrayOf(upVotes, downVotes, postInfo.vote)
            }
        }
    }
}

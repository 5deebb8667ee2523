/*
 * Builds the channel list from two loads: place categories through CatalogLoader, and followed
 * sources through CatalogFilterCache using a Favorites filter. loadChannels starts both loads, and
 * the completion callback of each one calls publishItems. publishItems waits until both loads have
 * a result. It then publishes the first error, or it splits the filtered items into followed and
 * other sources under section headers in liveItems.
 */
package channels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.CatalogFilterCache
import app.catalog.items.ChannelsItemView as ChannelsItem
import app.catalog.load.CatalogLoader
import app.fallback.ErrorFallback
import app.ui.Resource
import app.ui.ResourceProvider
import app.ui.hasResult
import app.ui.isSuccess
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class ChannelsViewModel(
    val resourceManager: ResourceProvider
) : ViewModel() {

    val disposables = CatalogFilterCache(null)
    val channelRepository = CatalogLoader(resourceManager)

    /**
     * Starts as idle, is set from the return value of fetchCatalog, and is later replaced by
     * ChannelsResultCallback.
     */
    var followedSources: Resource<List<CatalogItem>> = Resource.IdleState()
    val liveItems = MutableLiveData<Resource<List<ChannelsItem<*>>>>()

    var searchTerms: List<String>? = null

    override fun onCleared() {
        channelRepository.clear()
        disposables.clearAll()
    }

    fun loadChannels() {
        // Without a service nothing loads, and liveItems keeps its previous value.
        val service = ErrorFallback.service ?: return

        liveItems.value = Resource.LoadingState()

        // Category loading is skipped when both the filtered and the names states have already
        // succeeded, so only the followed sources are fetched again.
        if (!(channelRepository.filteredState.isSuccess && channelRepository.namesState.isSuccess)) {
            channelRepository.loadPlaceCategories(service, ChannelsReloadCallback(this))
        }

        followedSources = disposables.fetchCatalog(
            NewspaperFilters.fromServices(listOf(service)).apply { type = NewspaperFilter.NewspaperFilterOption.Favorites },
            ChannelsResultCallback(this)
        ) ?: Resource.IdleState()
    }

    companion object {
        @JvmStatic
        fun publishItems(viewModel: ChannelsViewModel) {
            // Publishing waits until both loads have a result, so the work is done by the callback
            // of whichever load finishes second.
            if (!viewModel.channelRepository.filteredState.hasResult || !viewModel.followedSources.hasResult) {
                return
            }

            // When both loads failed, the category error is the one published.
            val fallback = (viewModel.channelRepository.filteredState as? Resource.ErrorState)
                    ?: (viewModel.followedSources as? Resource.ErrorState)

            if (fallback != null) {
                viewModel.liveItems.value = Resource.ErrorState(fallback.message, fallback.isFatal)
                return
            }

            val followed = viewModel.followedSources.data?.let { followed ->
                val filteredItems = viewModel.channelRepository.filteredState.data ?: emptyList()
                // An item counts as followed when any followed source has the same cid; for
                // example, filtered [A, B, C] with followed [B] gives following [B] and others [A,
                // C].
                val (following, others) = filteredItems.partition { item -> followed.find { it.cid == item.cid } != null }
                mutableListOf<ChannelsItem<*>>().apply {
                    if (following.isNotEmpty()) {
                        add(ChannelsItem.TextItem(text = viewModel.resourceManager.getString(R.string.following)))
                        following.forEach { add(ChannelsItem.NewspaperItem(it)) }
                    }
                    if (others.isNotEmpty()) {
                        // The remaining items get the plain sources heading when nothing is
                        // followed, and otherwise the other-sources heading.
                        add(
                            ChannelsItem.TextItem(
                                text = if (following.isEmpty()) viewModel.resourceManager.getString(R.string.channels_sources)
                                else viewModel.resourceManager.getString(R.string.channels_other_sources)
                            )
                        )
                        others.forEach { add(ChannelsItem.NewspaperItem(it)) }
                    }
                }
            }
                    ?: emptyList()
            // Null followed data gives an empty successful list, not an error.
            viewModel.liveItems.value = Resource.SuccessState(followed, false)
        }
    }
}

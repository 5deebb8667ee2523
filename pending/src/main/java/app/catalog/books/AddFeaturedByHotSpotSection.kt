/*
 * Collects the stored notification titles. For each emission it builds a featured-by-hot-spot
 * filter, starts loading featured publications and content, and appends a header and one content
 * row to the caller's items list. collectLatest cancels an unfinished block when a newer emission
 * arrives. run returns only when the flow ends or its coroutine is cancelled. The list is only
 * appended to here and never cleared.
 */
package app.catalog.books

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import flowutils.mapResult
import kotlinx.coroutines.flow.collectLatest
import app.dalravan.NotificationTitlesItem
import resource.isLoading

internal class AddFeaturedByHotSpotSection(
    private val viewModel: PublicationsHubViewModel,
    private val service: Service,
    private val items: MutableList<HubItemView<*>>
) {

    suspend fun run() {
        viewModel.notificationTitlesRepository.dao.observeAll()
            .mapResult { NotificationTitlesItem(it.id, it.type, it.title, it.name) }
            .collectLatest { notificationTitles ->

                val titleHotSpot = notificationTitles.getOrNull()?.title ?: ""
                val hotSpotName = notificationTitles.getOrNull()?.name ?: ""
                var title = hotSpotName

                // The documents service uses the documents string instead of the hot-spot name as
                // the filter's search term.
                if (service.isDocuments) {
                    title = viewModel.resourceProvider.getString(R.string.documents)
                }

                // This is read before the load calls below, so the cids come from whatever
                // featured content was already held.
                val featuredItem = viewModel.featured.featuredContent.data.orEmpty()

                // Only publication entries supply cids, and a null cid becomes an empty string.
                val featuredCids = if (!featuredItem.isNullOrEmpty()) {
                    featuredItem.filterIsInstance(FeaturedContent.FeaturedContentPublication::class.java)
                        .map { it.data.cid.orEmpty() }
                } else {
                    listOf()
                }

                val searchFilter = NewspaperFilterFactory.create().apply {
                    type = NewspaperFilter.Type.FeaturedByHotSpot
                    sortOrder = NewspaperFilter.SortOrder.FeaturedByHotSpotOrder
                    searchTerm = title
                    cidGroup = featuredCids
                }

                // Both loads get rebuildItems as their completion callback.
                viewModel.featured.loadFeaturedPublications(service) { viewModel.rebuildItems() }
                viewModel.featured.loadFeaturedContent { viewModel.rebuildItems() }

                val publications = viewModel.featured.featuredContent.data.orEmpty()
                    .map { HubItem.FeaturedContent(it) }

                // When nothing is loading and there are no publications, this emission adds
                // nothing to items.
                if (viewModel.featured.featuredContent.isLoading() || publications.isNotEmpty()) {

                    // Header order: a non-empty hot-spot title such as "Local" comes first;
                    // otherwise the documents service gets the documents string and every other
                    // service gets featured_by.
                    val header = when {
                        titleHotSpot.isNotEmpty() -> titleHotSpot
                        service.isDocuments -> viewModel.resourceProvider.getString(R.string.documents)
                        else -> viewModel.resourceProvider.getString(R.string.featured_by)
                    }

                    var subtitle = ""
                    // The hot-spot name is the subtitle only in the featured_by case; a hot-spot
                    // title or documents header leaves the subtitle empty.
                    if (titleHotSpot.isEmpty() && !service.isDocuments) {
                        subtitle = hotSpotName
                    }

                    items.add(
                        HubItemView.FeaturedPublicationsHeader(
                            HubItem.NewspaperFilter(searchFilter),
                            header,
                            subtitle,
                            true
                        )
                    )

                    // Loading takes precedence, so even when publications is non-empty the row
                    // holds a single empty entry instead.
                    if (viewModel.featured.featuredContent.isLoading()) {
                        // Placeholder row while the featured content is still loading
                        items.add(
                            HubItemView.FeaturedContentRow(listOf(
                                HubItem.FeaturedContent(FeaturedContent.FeaturedContentEmpty())
                            ), viewModel.listener, searchFilter)
                        )
                    } else {
                        items.add(
                            HubItemView.FeaturedContentRow(
                                publications,
                                viewModel.listener,
                                searchFilter
                            )
                        )
                    }
                }
            }
    }

}

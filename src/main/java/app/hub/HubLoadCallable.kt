/*
 * Does hub background work chosen by kind, with untyped payloads cast for that kind, so a
 * mismatched payload throws ClassCastException from call(). Kind 0 builds a SelectionState from
 * the view model's mode, title and sort order, plus the loaded catalog items and their filter.
 * HubViewModel.handleNewspapers runs that kind on the computation scheduler and publishes the
 * result on the main thread. Any other kind fills in missing article photos and preloads them.
 */
package app.hub

import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.feed.SocialProfileFeed
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.feed.items.ArticleCardModel
import images.RequestFactory
import selection.SelectionState
import sorting.NewspaperComparators
import java.util.concurrent.Callable

class HubLoadCallable(
    val payload1: Any?,
    val payload2: List<*>,
    val payload3: Any?,
    val kind: Int
) : Callable<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? = when (kind) {
        // Here payload1 is the view model, payload2 the catalog items and payload3 the
        // NewspaperFilter that fetched them.
        0 -> {
            val vm = payload1 as HubViewModel
            val newspapers = payload2 as List<CatalogItem>
            val catalog = payload3 as NewspaperFilter
            val sel = SelectionState().apply {
                latestIssueMode = vm.isLatestIssueMode
                title = vm.serviceTitle
            }
            // With Date order an empty list stays empty.
            // For example, [C, A, B] stays led by C, then A and B follow in date order, with the
            // default order breaking ties.
            val sorted = when (vm.sortOrder) {
                // The first newspaper stays on top, the rest are sorted by date
                AppConfiguration.SortMode.Date -> newspapers.take(1) +
                    newspapers.drop(1).sortedWith(
                        NewspaperComparators.DateComparator()
                            .then(NewspaperComparators.DefaultComparator())
                    )

                // Default order uses one comparator alone. Any other mode sorts by title, and the
                // default order breaks ties.
                AppConfiguration.SortMode.Default -> newspapers.sortedWith(
                    NewspaperComparators.DefaultComparator()
                )

                else -> newspapers.sortedWith(
                    NewspaperComparators.TitleComparator()
                        .then(NewspaperComparators.DefaultComparator())
                )
            }
            // The HubItem flag is the inverse of latest-issue mode, so in latest-issue mode every
            // item gets false.
            sel.newspapers = sorted
                .map { item -> HubItem.Newspaper(item, !vm.isLatestIssueMode) }
            sel.filter = catalog
            sel
        }

        else -> {
            // Here payload1 supplies the page loader, payload2 the feed items and payload3 the
            // list returned unchanged.
            val profileFeed = payload1 as SocialProfileFeed
            val result = payload3 as List<*>
            for (item in payload2) {
                if (item is ArticleCardModel) {
                    val card = item.article
                    if (card.photo == null) {
                        // Only cards without a photo are looked up. A card whose lookup finds
                        // nothing keeps photo as null.
                        val photo = profileFeed.loader.selectBestPage(card)
                        if (photo != null) {
                            card.photo = photo
                            // The found photo's URL is handed to Glide with the application context.
                            com.bumptech.glide.Glide.with(AppComponent2.getInstance().appContext)
                                .load(RequestFactory.forPhoto(photo.getUrl()))
                                .preload()
                        }
                    }
                }
            }
            // Photos are set on the cards in place, so the caller gets back the same payload3
            // object.
            result
        }
    }
}

/*
 * Builds the feed when the view is created: a Collection with id LATEST_NEWS, wrapped in a
 * CollectionProvider for the service ErrorFallback gives, feeds a HomeFeedAdapter that is set on
 * the recycler view. Reloads come from the view model's refreshRequests counter, which is observed
 * for the view's lifetime.
 */
package topnews

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.article.popup.ArticleViewMode
import app.fallback.ErrorFallback
import app.feed.CollectionProvider
import app.homefeed.HomeFeedAdapter
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/**
 * The top news of the active service: the "latest-news" collection as a flow of article cards.
 */
class TopNewsFragment : FlowFragment() {

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider, so the refresh
     * counter lives on when only the view is recreated.
     */
    val topNewsViewModel: TopNewsViewModel by lazy {
        ViewModelProvider(this).get(TopNewsViewModel::class.java)
    }

    override fun viewMode(): ArticleViewMode = ArticleViewMode.TopNews

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val collection = Collection()
        collection.id = LATEST_NEWS
        val source = CollectionProvider(ErrorFallback.service, null, collection)
        // The provider's layout manager is replaced only when an item listener is set; otherwise
        // it keeps whatever the provider had.
        itemListener?.let { source.mLayoutManager = it }
        adapter = HomeFeedAdapter(source, articleTranslator, pdfDocumentController, itemListener, viewMode(), null)
        // With no recycler view, the adapter is still built but shows nowhere.
        recyclerView?.adapter = adapter
        setToolbarTitle(getString(R.string.top_news))
        // Every refresh asked for reloads the list; the first value is the initial state.
        topNewsViewModel.refreshRequests.observe(viewLifecycleOwner) { count ->
            if (count > 0) {
                adapter?.refreshFeed(true)
            }
        }
    }

    companion object {
        const val LATEST_NEWS = "latest-news"
    }
}

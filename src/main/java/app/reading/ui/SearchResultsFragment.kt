/*
 * Shows search results for a query and an optional service. It reports a search start when
 * attached, then fills the search box and lists results through a feed adapter built over a
 * SearchSource.
 */
package app.reading.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsTracker2
import app.article.popup.ArticleViewMode
import app.di2.AppComponent2
import app.feed.SearchSource
import app.homefeed.HomeFeedAdapter
import app.search.AdvSearchQuery
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment

class SearchResultsFragment(val service: Service?, params: AdvSearchQuery) : FlowFragment() {
    val params: AdvSearchQuery = params
    var mode: ArticleViewMode = ArticleViewMode.Search

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is reported on every attach, before any view exists, with the query text and the
        // ForYou referral screen.
        AppComponent2.get().analytics.trackSearchStarted(requireActivity(), params.text, AnalyticsTracker2.ReferralScreen.ForYou, )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView.setQuery(params.text, false)
        // The adapter reads mode here, when the view is created. Changing mode later changes
        // viewMode() but not the adapter already built.
        adapter = HomeFeedAdapter(
            SearchSource(
                this.service,
                this.params
            ), articleTranslator, pdfDocumentController,
            itemListener, this.mode, null
        )
        this.recyclerView?.adapter = adapter
        setToolbarTitle(getString(R.string.search_results))
        // With iconified-by-default turned off, the search view stays expanded instead of
        // collapsing to an icon.
        searchView.setIconifiedByDefault(false)
    }

    override fun viewMode(): ArticleViewMode = mode

}

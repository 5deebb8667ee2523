package com.evsanor.pressreader.android.flow.base

import android.os.Bundle
import android.view.View
import app.article.popup.ArticleViewMode
import app.feed.BaseSource
import app.homefeed.HomeFeedAdapter

/**
 * A flow of article cards from any feed source under a title (a profile's monitor feed, for one).
 * The source is handed over before the screen is shown ([setSource]); the cards are built once the
 * view exists. Without a source the list stays empty.
 */
class SourceFlowFragment : FlowFragment() {

    private var source: BaseSource? = null

    override fun viewMode(): ArticleViewMode = ArticleViewMode.SmartFlow

    /** The feed to show and its title. */
    fun setSource(source: BaseSource, title: CharSequence?) {
        this.source = source
        setToolbarTitle(title)
        if (view != null) {
            bindSource()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSource()
    }

    private fun bindSource() {
        val source = source ?: return
        adapter = HomeFeedAdapter(source, articleTranslator, pdfDocumentController, itemListener, viewMode(), null)
        recyclerView?.adapter = adapter
    }
}

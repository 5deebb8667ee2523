/*
 * Extends the home feed adapter so view types 2 and 101 through 106 get an ArticleViewHolder,
 * inflated from rss_article with withAnyFilter applied. All other types fall back to
 * HomeFeedAdapter.
 */
package feed

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ralraro.ui.ParallaxViewHolder
import com.evsanor.globe2go.android.R

/**
 * Adds article cards to the view types of [HomeFeedAdapter]
 */
class ArticleFeedAdapter: HomeFeedAdapter() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        return when (viewType) {
            2, 101, 102, 103, 104, 105, 106 ->
                ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rss_article, parent, false)).apply {
                withAnyFilter()
            }
            else -> super.createViewHolder(parent, viewType)
        }
    }
}

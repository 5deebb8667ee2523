/*
 * Picks the view holder for a feed item type. Type 1 gets a base article holder. Types 2 and 101
 * to 106 get the tablet or phone layout, depending on isTablet. Any other type is left to the
 * parent factory, whose result must not be null.
 */
package app.ralraro.ui

import android.view.ViewGroup

class ArticleViewHolderFactory(private val isTablet: Boolean) : HomeFeedViewHolderFactory() {
    override fun createViewHolder(viewGroup: ViewGroup?, viewType: Int): ParallaxViewHolder<*> {
        return when (viewType) {
            1 -> BaseArticleViewHolder.create(viewGroup)
            2, 101, 102, 103, 104, 105, 106 -> {
                if (isTablet) {
                    SimilarArticleViewHolder.create(viewGroup)
                } else {
                    PhoneArticleViewHolder.create(viewGroup)
                }
            }
            else -> super.createViewHolder(viewGroup, viewType)!!
        }
    }
}

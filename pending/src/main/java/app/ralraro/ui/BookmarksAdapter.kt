/*
 * Maps bookmark-feed view type numbers to view holders and layouts, and sends any type not listed
 * here to BaseHomefeedAdapter.
 */
package app.ralraro.ui

import android.view.ViewGroup
import bookmarks.BookmarkItemViewHolder
import bookmarks.BookmarkOneImageViewHolder
import com.evsanor.globe2go.android.R

class BookmarksAdapter : BaseHomefeedAdapter() {

    /**
     * Types 2, 101–103, 105 and 106 all get the plain bookmark item layout, 104 gets the one-image
     * layout and 8 gets the page-set layout. Each bookmark item holder has withAnyFilter applied
     * before it is returned. For example, type 105 yields a BookmarkItemViewHolder, and type 7
     * goes to the base adapter.
     */
    override fun createViewHolder(group: ViewGroup?, type: Int): ParallaxViewHolder<*> = when (type) {
        1 -> BaseArticleViewHolder.create(group)
        2 -> BookmarkItemViewHolder.create(
            group,
            R.layout.article_native_bookmarks_item_view
        ).apply { withAnyFilter() }
        8 -> PageSetViewHolder.create(
            group,
            R.layout.article_flow_bookmarks_page_set_item_view
        )
        101, 102, 103 -> BookmarkItemViewHolder.create(
            group,
            R.layout.article_native_bookmarks_item_view
        ).apply { withAnyFilter() }
        104 -> BookmarkOneImageViewHolder.create(
            group,
            R.layout.article_native_bookmarks_one_image_item_view
        ).apply { withAnyFilter() }
        105, 106 -> BookmarkItemViewHolder.create(
            group,
            R.layout.article_native_bookmarks_item_view
        ).apply { withAnyFilter() }
        else -> super.createViewHolder(group, type)
    }
}

/*
 * Builds home feed view holders: type 1 uses BaseArticleViewHolder, types 2 and 101–106 come from
 * the base adapter with withAnyFilter applied, and all other types come from the base adapter
 * unchanged.
 */
package app.ralraro.ui

import android.view.ViewGroup

class HomefeedAdapter : BaseHomefeedAdapter() {

    override fun createViewHolder(group: ViewGroup?, type: Int): ParallaxViewHolder<*> {
        return when (type) {
            1 -> BaseArticleViewHolder.create(group)
            2 -> super.createViewHolder(group, type).apply { withAnyFilter() }
            101, 102, 103, 104, 105, 106 -> super.createViewHolder(group, type).apply { withAnyFilter() }
            else -> super.createViewHolder(group, type)
        }
    }
}

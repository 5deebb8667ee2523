/*
 * Base row holder with an optional parallax placeholder whose height follows the scroll offset but
 * only ever shrinks. Subclasses bind items, and the adapter's no-argument bind triggers recycle.
 * withAnyFilter attaches a bookmark-icon updater to RalraRoViewHolder rows. That updater hides the
 * bookmark area under limited access and tints the icon by whether the article has ids or a legacy
 * title.
 */
package app.ralraro.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import listeners.ArticleListener
import images.ArticleImageLoader
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.view.BaseViewHolder

abstract class ParallaxViewHolder<T : ArticleItem>(itemView: View) : BaseViewHolder(itemView) {

    @JvmField
    val parallaxPlaceholder: View? = itemView.findViewById(R.id.paralax_placeholder)

    @JvmField
    var lastHeight = -1

    abstract fun bind(
            service: Service,
            item: T,
            listener: ArticleListener,
            imageLoader: ArticleImageLoader?,
            pageSelector: PageSelector,
            mode: ArticleViewMode)

    /**
     * Releases what the last bind holds (listeners, image requests) before the row is reused.
     */
    open fun recycle() {
    }

    /**
     * Called by the adapter when the row is recycled.
     */
    final override fun bind() {
        recycle()
    }

    open fun updateParallax(scrollY: Int) {

        if (null != parallaxPlaceholder) {
            // Integer division: scrollY 500 gives 100; a later 300 gives 60 and is applied, but a
            // following 400 gives 80 and is skipped because 60 < 80.
            val height = scrollY / 5
            // The placeholder only shrinks; it never grows back once reduced
            if (-1 == lastHeight || lastHeight > height) {
                lastHeight = height
                setPlaceholderHeight(height)
            }
        }
    }

    fun withAnyFilter(): ParallaxViewHolder<*> {

        // Only RalraRoViewHolder has anyFilter; other holders are returned unchanged.
        if (this is RalraRoViewHolder) {
            anyFilter = BookmarkIconUpdater
        }

        return this
    }

    fun setPlaceholderHeight(height: Int) {

        parallaxPlaceholder?.let {

            // Zero or negative heights, such as any scrollY under 5, hide the placeholder with
            // GONE so it takes no space.
            if (height <= 0) {
                parallaxPlaceholder.visibility = View.GONE
            } else {
                val layoutParams = it.layoutParams
                layoutParams.height = height
                // Assigning the params back is what makes the view lay out again with the new
                // height.
                it.layoutParams = layoutParams
                parallaxPlaceholder.visibility = View.VISIBLE
            }
        }
    }

    private object BookmarkIconUpdater : (RalraRoViewHolder) -> Unit {

        override fun invoke(articleHolder: RalraRoViewHolder) {
            val state = AppComponent2.get().appConfiguration

            // The bookmark area is hidden under limited access, except for the publications RSS
            // feed service type.
            if (state.limitedAccess.enabled && state.serviceInfo.serviceType != AppConfiguration.ServiceType.PublicationsRSSFeed) {
                articleHolder.bookmarkContainer?.visibility = View.GONE
            }

            // False when the holder has no card or no article.
            val hasId = articleHolder.articleCard?.article?.let {
                it.legacyTitle != null || it.hasIds()
            } ?: false

            val bookmarkIcon = articleHolder.bookmarkIcon ?: return

            // SRC_IN tinting keeps the icon's shape and replaces its colour: a filled green icon
            // when ids exist, an outline light grey one otherwise.
            if (hasId) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_filled)
                val color = ContextCompat.getColor(bookmarkIcon.context, R.color.pressreader_main_green)
                bookmarkIcon.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark)
                val color = ContextCompat.getColor(bookmarkIcon.context, R.color.grey_light)
                bookmarkIcon.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
            }
        }

    }
}

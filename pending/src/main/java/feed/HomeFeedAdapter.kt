/*
 * Base factory of home feed row holders, mapping each view type to a holder and its view. It
 * covers RSS section headers, the featured publications hub, ads, downloaded items, placeholder
 * and empty-feed rows, article rows and plain section headers. Unknown types go to
 * HomeFeedViewHolderFactory. The ad builder is fetched from the app component when the adapter is
 * built, and listener receives primary-action clicks from the featured view. Subclasses such as
 * ArticleFeedAdapter add their own types before deferring here.
 */
package feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ralraro.ui.BaseArticleViewHolder
import app.ralraro.ui.HomeFeedViewHolderFactory
import app.ralraro.ui.ParallaxViewHolder
import ralraro.SectionHeaderViewHolder
import app.hub3.PublicationsHubViewHolder
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView
import com.evsanor.pressreader.android.view.AdWrapper
import display.DisplayUtils
import advertisement.AdvertisementFramework
import app.library.books.AppComponent2
import app.di6.AppInitializer
import java.util.Objects

/**
 * An adapter used to display home feed content
 *
 */
abstract class HomeFeedAdapter : HomeFeedViewHolderFactory() {

    /**
    * Handles clicks forwarded from the [PublicationsHomeView]
    */
    interface HomeViewListener {
        fun onViewClicked(view: View)
    }
    var listener: HomeViewListener? = null
    /**
     * Set only if AppInitializer returns a component; creating an ADVERTISEMENT row without it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var advertisementViewBuilder: AdvertisementFramework

    init {
        // The component is cast to AppComponent2, and requireNonNull throws with the given message
        // if the builder comes back null.
        AppInitializer.getComponent()?.also {
            advertisementViewBuilder = Objects.requireNonNull(
                (it as AppComponent2).appComponent.advertisementViewBuilder(),
                "Cannot return null from a non-@Nullable component method"
            )
        }
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        return when (viewType) {
            ArticleFeedViewType.SECTION -> RssSectionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.rss_section_header, parent, false)
            )
            HomeFeedViewType.FEATURED -> PublicationsHubViewHolder(PublicationsHomeView(parent.context, null).apply {
                setListener(object : PublicationsHomeView.Listener {
                    override fun onPrimaryAction(view: View) {
                        this@HomeFeedAdapter.listener?.onViewClicked(view)
                    }
                    // Secondary actions from the featured view are ignored; only the primary
                    // action reaches listener.
                    override fun onSecondaryAction(view: View) {
                    }

                })
            })
            HomeFeedViewType.ADVERTISEMENT -> AdvertisementViewHolder(AdWrapper(parent.context), advertisementViewBuilder)
            ArticleFeedViewType.DOWNLOADED -> DownloadedViewHolder(DownloadedView(parent.context))
            ArticleFeedViewType.PLACEHOLDER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.no_bookmarks, parent, false)
                view.setTag(R.string.home_feed_show_placeholder, true)
                // Row height is half of what remains after the side padding and two toolbar
                // heights; e.g. parent 2000 px, padding 40, toolbar 150 gives (1960 - 300) / 2 =
                // 830 px. The parent must already be measured, since a 0 height gives a negative
                // result.
                val availableHeight = parent.measuredHeight - view.resources.getDimensionPixelOffset(R.dimen.main_side_padding)
                // Not null, because the view was inflated with the parent and attachToRoot false.
                val layoutParams = view.layoutParams
                layoutParams.height = ((availableHeight - view.resources.getDimension(R.dimen.toolbar_height) * 2f) / 2f).toInt()
                view.layoutParams = layoutParams
                PlaceholderViewHolder(view)
            }
            ArticleFeedViewType.EMPTY_VIEW -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_feed, parent, false)
                view.setTag(R.string.home_feed_show_placeholder, true)
                // Same sizing as the placeholder row above.
                val availableHeight = parent.measuredHeight - view.resources.getDimensionPixelOffset(R.dimen.main_side_padding)
                val layoutParams = view.layoutParams
                layoutParams.height = ((availableHeight - view.resources.getDimension(R.dimen.toolbar_height) * 2f) / 2f).toInt()
                view.layoutParams = layoutParams
                EmptyFeedViewHolder(view)
            }
            1 -> BaseArticleViewHolder.create(parent)
            15 -> SectionHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.section_header, parent, false)
            )
            -2 -> super.createViewHolder(parent, viewType).apply {
                val point = DisplayUtils.getScreenSize(parent.context)
                itemView.layoutParams.height = (point.y*0.6).toInt()
            }
            else -> super.createViewHolder(parent, viewType)
        }
    }
}

/**
 * These numbers must stay distinct from the literal types used in createViewHolder and
 * ArticleFeedAdapter (1, 2, 15, -2, 101 to 106), because the first matching when branch wins.
 */
internal object HomeFeedViewType {
    const val ADVERTISEMENT = 26
    const val FEATURED = 16
}

internal object ArticleFeedViewType {
    const val SECTION = 18
    const val DOWNLOADED = 1002
    const val PLACEHOLDER = 1003
    const val EMPTY_VIEW = 1004
}

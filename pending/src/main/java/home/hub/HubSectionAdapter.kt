/*
 * Hub section feed built on HomeFeedAdapter, with the hub flow factory chosen by the compact flag.
 * With showExtras, construction puts static header blocks first and then loads the feed;
 * clearItems later removes only what follows those headers. Without showExtras, no feed is loaded
 * and the items are one title block and one selection block per newspaper. On each bind, a
 * non-compact RSS article holder shows its divider only when the next card has no image.
 */
package home.hub

import android.view.View
import app.article.popup.ArticleViewMode
import app.ralraro.ui.BaseArticleViewHolder
import app.ralraro.ui.ParallaxViewHolder
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.feed.BaseSource
import app.feeditems.ItemStyleProvider
import app.feeditems.PendingItem
import app.feedmodels.ArticleCardModel
import app.feedmodels.ArticleModel
import app.feedmodels.BannerItem
import app.feedmodels.SelectionModel
import app.feedmodels.TextArticleModel
import app.flowblocks.ViewFlowBlock
import app.homefeed.HomeFeedAdapter
import app.hub3.PublicationsHubViewHolder
import app.hubflow.OemHubFlowBlockViewHolderFactory
import app.hubflow.OemHubFlowFactory
import app.listeners.ArticleListener
import app.seltanix.render.PageSelector
import app.cydenex.BannerAd
import app.cydenex.BannerPlacement
import app.cydenex.BannerPosition
import app.selection.SelectionState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.home.view.PublicationsHomeView

internal class HubSectionAdapter(
    private val compact: Boolean,
    provider: BaseSource,
    articlePreviewLayoutManager: PageSelector,
    flowListener: ArticleListener,
    private val showExtras: Boolean,
    doOnComplete: Runnable
) : HomeFeedAdapter(provider, OemHubFlowFactory.create(compact), flowListener, null,
    articlePreviewLayoutManager, ArticleViewMode.TopNews, false, doOnComplete, null, ItemStyleProvider()) {

    private val hubData = SelectionState()

    /**
     * Top banner count plus one, so one top banner gives 2.
     */
    val firstInlineIndex: Int
    /**
     * Top and inline banners, plus one, plus two when spacing is shown: one of each banner with
     * spacing gives 2 + 1 + 2 = 5.
     */
    val blockCount: Int
    /**
     * Same sum without the extra one, so one of each banner with spacing gives 4, and clearItems
     * keeps indices 0 to 4.
     */
    val lastStaticIndex: Int

    /**
     * Read at click time, so it can be assigned after construction; while it is null, clicks are
     * ignored.
     */
    var clickListener: ViewClickListener? = null
    var pending = false

    init {
        val layout = AppComponent2.current().appConfiguration.home.layout
        // Only the publications-and-RSS layout adds the two spacing blocks and shifts both index
        // values by two.
        val showSpacing = layout == AppConfiguration.HomeLayout.PUBLICATIONS_AND_RSS

        val geHelper = AppComponent2.current().geHelper
        firstInlineIndex = geHelper.countBanners(BannerPlacement.HOME to BannerPosition.TOP) + 1
        val bannersCount = geHelper.countBanners(BannerPlacement.HOME to BannerPosition.TOP,
            BannerPlacement.HOME to BannerPosition.INLINE)
        blockCount = bannersCount + 1 + if (showSpacing) 2 else 0

        lastStaticIndex = bannersCount + if (showSpacing) 2 else 0
        (viewHolderFactory as OemHubFlowBlockViewHolderFactory).listener =
            object : OemHubFlowBlockViewHolderFactory.HomeViewListener {
                override fun onViewClicked(view: View) {
                    clickListener?.onViewClick(view)
                }
            }
        // The static blocks are added in this order: top banner, the two spacing blocks, inline
        // banner, pending item. The index values above count on that order.
        if (showExtras) {
            val topBanner = geHelper.findBanner(BannerPlacement.HOME, BannerPosition.TOP) as BannerAd.Standard?
            topBanner?.let { items.add(ViewFlowBlock(BannerItem(topBanner))) }
            if (showSpacing) {
                items.add(ViewFlowBlock(ArticleModel(ArticleModel.Kind.NEWSPAPER)))
                items.add(ViewFlowBlock(SelectionModel(hubData)))
            }
            val innerBanner = geHelper.findBanner(BannerPlacement.HOME, BannerPosition.INLINE) as BannerAd.Inline?
            innerBanner?.let { items.add(ViewFlowBlock(BannerItem(innerBanner))) }
            items.add(ViewFlowBlock(PendingItem(pending)))
            prefetchThreshold = -1
            // showExtras is a constructor property and is already set here, so the override passes
            // this call on to the base load.
            loadFeed()
        }
        else {
            addNewspaperItems()
        }
    }

    // Drops everything after the static header blocks
    override fun clearItems() {
        // Without showExtras, nothing is cleared. The loop walks down from the end so that each
        // removal leaves the remaining indices valid: with 8 items and lastStaticIndex 4, it
        // removes 7, 6 and 5.
        if (showExtras) {
            val end = lastStaticIndex + 1
            if (end <= items.lastIndex) {
                for (i in items.lastIndex downTo end)
                    items.removeAt(i)
            }
        }
    }

    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        super.onViewRecycled(holder)
        when (holder) {
            is PublicationsHubViewHolder -> {
                (holder.itemView as PublicationsHomeView).release()
                // The recycler state is read after release and stored on the holder.
                val savedState:Any? = (holder.itemView as PublicationsHomeView).getRecyclerState()
                holder.savedState = savedState
            }
        }
    }

    override fun onBindViewHolder(holder: ParallaxViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        updateHolder(position, holder)
    }

    override fun setSpans(result: List<ViewFlowBlock>): List<ViewFlowBlock> {
        // In compact mode every block gets span 1, and the base span logic is skipped.
        return if (compact) {
            result.forEach { it.setSpan(1) }
            result
        }
        else {
            super.setSpans(result)
        }
    }

    override fun loadFeed() {
        if (showExtras) super.loadFeed()
    }

    private fun addNewspaperItems() {
        // A newspaper whose cid has no entry in newspapersByCid is skipped. A missing title
        // becomes an empty string.
        for (pair in hubData.newspapers) {
            val cid = pair.newspaper.cid
            val newspaperActions = hubData.newspapersByCid[cid] ?: continue

            val title = pair.newspaper.title ?: ""
            items.add(ViewFlowBlock(TextArticleModel(ArticleModel.Kind.NEWSPAPER, title, cid,
                pair.newspaper.latestIssueDate)))

            val state = SelectionState(hubData.title, NewspaperFilters.defaultFilter(), emptyList(),
                newspaperActions)
            items.add(ViewFlowBlock(SelectionModel(state)))

            // The inline banner is looked up again for each newspaper, so when one is found it
            // follows every newspaper's selection block.
            val geHelper = AppComponent2.current().geHelper
            (geHelper.findBanner(BannerPlacement.HOME, BannerPosition.INLINE) as BannerAd.Inline?)
                ?.let { items.add(ViewFlowBlock(BannerItem(it))) }
        }
    }

    private fun updateHolder(i: Int, holder: ParallaxViewHolder<*>) {
        // The cast assumes every item at a bound position is a ViewFlowBlock.
        val model = (items[i] as ViewFlowBlock).data
        val modelRSS = !compact && model is ArticleModel && model.kind == ArticleModel.Kind.RSS

        if (holder is BaseArticleViewHolder && modelRSS) {
            // For the last item, nextModel is null, so the divider stays hidden.
            val nextModel = if (i + 1 < items.size) (items[i + 1] as ViewFlowBlock).data else null
            // The divider is shown only when the next card has no image
            val nextWithoutImage = nextModel is ArticleCardModel && nextModel.article.imageUrl == null
            holder.setDividerVisible(nextWithoutImage)
        }
    }

    interface ViewClickListener {
        fun onViewClick(view: View)
    }

}

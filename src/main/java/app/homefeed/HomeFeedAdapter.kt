/*
 * Turns pages of ArticleItems from a BaseSource into the ViewFlowBlocks shown by a RecyclerView,
 * with holders made by the view holder factory. fetchItems builds an Rx chain from
 * provider.loadWithCallbacks through PagedFeedMapper, FeedStageFunction and FeedResultFunction on
 * the io scheduler. FeedLoadedConsumer receives the result on the main thread, and
 * TaskEventConsumer receives errors. buildItems picks the block shapes from the view mode and the
 * device type. In grid mode, the articles the builder leaves in its tail are kept in cachedItems
 * and put in front of the next page. A loading or end row is kept at the tail of items, and
 * binding near the end posts a DeferredRunnable.
 */
package app.homefeed

import android.util.Pair
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import listeners.ArticleListener
import dn.ArticleBlock
import dn.EndBlock
import dn.GridBlock
import dn.LoadingBlock
import dn.LoadingMoreBlock
import dn.PublicationBlock
import dn.ViewFlowBlock
import app.library3.TaskEventConsumer
import app.logging.ErrorLogger
import images.ArticleImageLoader
import account.ViewClickListener2
import app.ralraro.ui.HomeFeedViewHolderFactory
import app.ralraro.ui.ParallaxViewHolder
import app.ralraro.ui.ShowMoreHolder
import app.di2.AppComponent2
import display.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import app.feed.BaseSource
import app.feed.CategoryFeed
import app.feed.IssueSource
import app.feed.PagedFeedMapper
import app.feed.SearchSource
import tm.BlockBuilder
import um.BlockTemplate
import app.newspaper.actions.DeferredRunnable
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleGroup
import app.feed.items.ArticleItem
import app.feed.items.EndOfListItem
import app.feed.items.HomefeedSectionContinue
import app.feed.items.PublicationItem
import wo.BaseFeedAdapter
import java.util.LinkedList

/**
 * autoLoad is read only in init, where true starts the first load right away.
 */
open class HomeFeedAdapter(var provider: BaseSource,
                           var viewHolderFactory: HomeFeedViewHolderFactory,
                           val listener: ArticleListener, var imageLoader: ArticleImageLoader?, var articleActions: PageSelector?, var sectionType: ArticleViewMode?,
                           autoLoad: Boolean, @JvmField var onLoadStart: Runnable?, @JvmField var onLoadEnd: Runnable?, var trailingItem: ArticleItem?) : BaseFeedAdapter() {

    /**
     * Uses a new HomeFeedViewHolderFactory, turns auto-loading on, and passes no end callback and
     * no trailing item.
     */
    constructor(provider: BaseSource, listener: ArticleListener, imageLoader: ArticleImageLoader?, articleActions: PageSelector?, sectionType: ArticleViewMode?, onLoadStart: Runnable?) :
            this(provider, HomeFeedViewHolderFactory(), listener, imageLoader, articleActions, sectionType, true, onLoadStart, null, null)


    /**
     * Set in init by createBlockBuilder and replaced each time that method runs again. Only the
     * grid path of buildItems reads it.
     */
    lateinit var blockBuilder: BlockBuilder
    /**
     * Binding posts a deferred load when fewer than this many blocks follow the bound position.
     * addEndItem appends the end row only while this value is negative.
     */
    var prefetchThreshold = 20

    /**
     * Articles carried over from the last grid page. They are put in front of the next page, then
     * the list is refilled from the builder's tail.
     */
    val cachedItems = ArrayList<ArticleItem>()
    /**
     * The adapter's data. Indexes here are RecyclerView positions, and getItemId comes from each
     * block.
     */
    val items = LinkedList<ViewFlowBlock>()
    /**
     * Holds the load subscription. Clearing it on detach stops a pending load from delivering.
     */
    var disposables = CompositeDisposable()
    var visibleRangeSubject: PublishSubject<Pair<Int, Int>> = PublishSubject.create<Pair<Int, Int>>()

    /**
     * Set while the error handler takes the loading row away.
     */
    @JvmField
    var suppressLoading = false

    /**
     * setHasStableIds throws once observers are registered, so it is set here while the adapter is
     * still unattached. The builder is created before the first load starts.
     */
    init {
        createBlockBuilder()
        setHasStableIds(true)
        if (autoLoad) {
            loadFeed()
        }
    }

    /**
     * Removes a trailing LoadingMoreBlock and then adds a LoadingBlock if items is empty, or a
     * LoadingMoreBlock otherwise. A trailing LoadingBlock is not matched and stays.
     */
    fun addLoadingItem() {
        if (hasLoadingItemAtEnd()) {
            removeLastItem()
        }

        when {
            items.isEmpty() -> items.add(LoadingBlock())
            else -> items.add(LoadingMoreBlock())
        }
        try {
            // If the notification throws, the error is logged and the block stays added.
            notifyItemInserted(items.size - 1)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }


    /**
     * Drops a trailing LoadingMoreBlock. An EndBlock is added only when prefetchThreshold is
     * negative and the provider reports no more items.
     */
    fun addEndItem() {
        if (hasLoadingItemAtEnd()) {
            removeLastItem()
        }
        if (prefetchThreshold < 0 && !provider.hasMoreItems()) {
            items.add(EndBlock())
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Clears local state only and sends no notification. refreshFeed follows it with provider
     * resets and notifyDataSetChanged.
     */
    open fun clearItems() {
        items.clear()
        cachedItems.clear()

    }

    /**
     * Converts one page into blocks. The suffix and extras are applied only on the non-grid path,
     * and only to articles from sources other than SearchSource.
     */
    fun buildItems(list: List<ArticleItem>, suffix: String?, extras: List<String>?): List<ViewFlowBlock> {
        // && binds tighter than ||, so this matches SmartFlow on any device or Bookmarks on a
        // phone. Each item is then wrapped as it is.
        if (sectionType == ArticleViewMode.SmartFlow || sectionType == ArticleViewMode.Bookmarks && !DisplayUtils.isTablet()) {
            return ArrayList<ViewFlowBlock>(list.size).apply { list.forEach { add(ViewFlowBlock(it)) } }
        }

        if (sectionType == ArticleViewMode.Bookmarks) {
            return ArrayList<ViewFlowBlock>(list.size).apply { list.forEach {
                if (it.type == ArticleCardModel.TYPE) {
                    if (it is ArticleCardModel) {
                        val article = it.article
                        // An article with no photo gets one from selectBestPage, so articleActions
                        // must be non-null here.
                        if (article.photo == null) { article.photo = articleActions!!.selectBestPage(article) }
                        // Span 2 is the width of two half-width items, so each bookmarked article
                        // fills a whole row.
                        add(ArticleBlock(it).also { block -> block.setSpan(2) })
                    } else add(ViewFlowBlock(it))
                } else if (it is PublicationItem) add(PublicationBlock(it)) else add(ViewFlowBlock(it))
            }}
        }

        // Grid mode applies to tablets outside Search mode unless a subclass overrides
        // isGridEnabled.
        if (isGridEnabled()) {
            // Before the first page arrives, items holds at most the loading row, so a size of 0
            // or 1 counts as the first page.
            val firstPage = items.size <= 1
            var hasSpecialItems = false
            for (item in list) {
                // An EndOfListItem anywhere in the page turns on page resume for appendBlocks.
                if (item.type == EndOfListItem.TYPE) {
                    hasSpecialItems = true
                }
            }
            val source = provider
            // Section layouts apply only to a CategoryFeed's first page and are chosen by the
            // current orientation. A missing entry gives an empty list, which skips the template
            // step.
            val layoutTypes: List<Int>? = if (source is CategoryFeed && firstPage) {
                val orientation = AppComponent2.get().appContext.resources.configuration.orientation
                source.section.layoutsByOrientation[orientation] ?: ArrayList()
            } else {
                null
            }

            val tail = ArrayList<ArticleItem>()
            // Cached leftovers go first, so they keep their place ahead of the new page.
            val flattenedListIncludingCache = ArrayList<ArticleItem>().apply { addAll(cachedItems); addAll(list) }

            cachedItems.clear()

            val pageResumeEnabled = hasSpecialItems || provider is IssueSource
            val builder = blockBuilder
            val blocks = ArrayList<ViewFlowBlock>()

            var index = 0
            // Walks the combined list. A non-article item becomes one block of its own unless its
            // type is 9, and each run of articles is handed to the builder.
            while (index < flattenedListIncludingCache.size) {
                val type = flattenedListIncludingCache[index].type
                if (type != ArticleCardModel.TYPE) {
                    if (type != 9) {
                        blocks.add(ViewFlowBlock(flattenedListIncludingCache[index]))
                    }
                    index++
                    continue
                }

                // Find the end of the run of article items starting here
                var end = index
                // Type 9 items do not break a run. Example: with types [A, A, 9, A, X] starting at
                // 0, where A is ArticleCardModel.TYPE, end becomes 4.
                while (end < flattenedListIncludingCache.size
                        && (flattenedListIncludingCache[end].type == ArticleCardModel.TYPE || flattenedListIncludingCache[end].type == 9)) {
                    end++
                }
                // A HomefeedSectionContinue directly after the run is passed to appendBlocks
                // together with that run.
                val sectionContinue = if (flattenedListIncludingCache.size > end && flattenedListIncludingCache[end] is HomefeedSectionContinue) {
                    flattenedListIncludingCache[end] as HomefeedSectionContinue
                } else {
                    null
                }

                // Fill the section's predefined layouts first
                if (!(layoutTypes == null || layoutTypes.isEmpty())) {
                    val remaining = LinkedList<ArticleItem>(flattenedListIncludingCache)
                    var size = remaining.size
                    val templateBlocks = ArrayList<ViewFlowBlock>()
                    var consumed = 0
                    val iterator = layoutTypes.iterator()
                    // Tries the layout types in order until one cannot be filled or the list of
                    // types runs out.
                    while (true) {
                        if (iterator.hasNext()) {
                            val layoutType = iterator.next()
                            val cards = ArrayList<ArticleCardModel>()
                            var template: BlockTemplate? = null
                            // Searches the layouts for the builder's current layout mode in order
                            // and takes the first template whose type equals the requested layout
                            // type.
                            val layouts = builder.layoutsByMode[builder.layoutMode]
                            if (layouts != null) {
                                for (layout in layouts) {
                                    template = layout.templates.firstOrNull { it.type == layoutType }
                                    if (template != null) {
                                        break
                                    }
                                }
                            }
                            // When the template accepts the remaining items, it takes up to its
                            // capacity from the front, and those are counted in consumed. They
                            // become one GridBlock, and the loop moves on to the next layout type.
                            if (template != null && template.accepts(remaining)) {
                                while (cards.size < template.capacity() && !remaining.isEmpty()) {
                                    val card = remaining.pop() as ArticleCardModel?
                                    if (card != null) {
                                        cards.add(card)
                                        consumed++
                                    }
                                }
                                templateBlocks.add(GridBlock(ArticleGroup(layoutType, cards)))
                                continue
                            }
                            // The first layout type with no template, or with a template that
                            // rejects the remaining items, ends the template step. The blocks
                            // built so far are kept, and everything left goes to appendBlocks in
                            // the builder's layout mode.
                            blocks.addAll(templateBlocks)
                            builder.appendBlocks(blocks, builder.layoutMode, ArrayList(), remaining, null, false)
                        } else {
                            // Every layout type was filled, so index moves past the consumed
                            // items. Example: templates taking 4, 3 and 2 cards give consumed = 9.
                            blocks.addAll(templateBlocks)
                            size = consumed
                        }
                        // In the fallback branch, size is still the full length of the combined
                        // list, so index runs past the end and the outer loop stops.
                        index += size
                        break
                    }
                }

                // Only the ArticleCardModel.TYPE items of the run are passed on, so type 9 items
                // inside the run produce no block.
                if (index < end) {
                    val articles = ArrayList<ArticleItem>()
                    for (item in flattenedListIncludingCache.subList(index, end)) {
                        if (item.type == ArticleCardModel.TYPE) {
                            articles.add(item)
                        }
                    }
                    // The builder is called twice, with 1 and then 2 as the mode argument. Both
                    // calls share the same articles list and tail.
                    builder.appendBlocks(blocks, 1, articles, tail, sectionContinue, pageResumeEnabled)
                    builder.appendBlocks(blocks, 2, articles, tail, sectionContinue, pageResumeEnabled)
                    index = end
                }
            }

            // Whatever the builder left in tail reaches the screen only with a later page.
            cachedItems.addAll(tail)
            return blocks

        } else {

            // Non-grid path: each ArticleCardModel becomes an ArticleBlock, and every other item
            // becomes a plain ViewFlowBlock.
            return (ArrayList<ViewFlowBlock>(list.size)).apply { for (item in list) {
                if (item.type == ArticleCardModel.TYPE && item is ArticleCardModel) {
                    val article = item.article
                    if (article.photo == null) { article.photo = articleActions!!.selectBestPage(article) }
                    val source = provider
                    // SearchSource articles take their suffix from the search params and keep
                    // their titleTags. Articles from other sources get the given suffix and
                    // extras, either of which may be null.
                    when (source) {
                        is SearchSource -> article.titleSuffix = source.params.titleSuffix()
                        else -> {
                            article.titleSuffix = suffix
                            article.titleTags = extras
                        }
                    }
                    add(ArticleBlock(item))
                    continue
                }
                add(ViewFlowBlock(item))
            } } }

    }

    /**
     * Removes the first block whose article displayTitle or publication cid equals the string. The
     * provider removes it by displayId or cid, and only that one position is notified. When
     * nothing matches, nothing changes.
     */
    fun removeItem(title: String) {
        var item: ViewFlowBlock? = null

        for (d in items) {
            val model = d.item
            if (model is ArticleCardModel) {
                val article = model.article
                if (article.displayTitle == title) {
                    provider.removeById(article.displayId)
                    item = d
                    break
                }
            }
            val other = d.item
            // An article block that did not match falls through to here and is skipped, because it
            // is not a PublicationItem.
            if (other !is PublicationItem) {
                continue
            }
            val cid = other.publication.cid
            if (cid == title) {
                provider.removeById(cid)
                item = d
                break
            }
        }


        item?.let {
            // The index is read before removal, so notifyItemRemoved gets the old position.
            items.indexOf(it).also {

                items.remove(item)

                notifyItemRemoved(it)
            }
        }

    }

    /**
     * Returns the article of a single-card block or the first card of a group. Out-of-range
     * positions and other kinds of block give null.
     */
    fun getArticleAt(position: Int): Article? {
        if (position >= 0 && position < items.size) {
            val item = getItem(position).item

            return when (item) {
                is ArticleCardModel -> item.article
                is ArticleGroup -> (item.articles[0]).article
                else -> null
            }
        }
        return null
    }

    /**
     * Matches by displayId and checks every card in a group. A null article or no match returns 0,
     * the same result as a match at the first position.
     */
    fun indexOfArticle(a: Article?): Int {
        a ?: return 0

        for (i in 0 until items.size) {
            val item = items[i].item

            when (item) {
                is ArticleCardModel -> if(a.displayId == item.article.displayId) return i
                is ArticleGroup -> for(card in item.articles) {
                    if(a.displayId == card.article.displayId) return i
                }
            }
        }
        return 0
    }


    fun getItem(position: Int): ViewFlowBlock = items[position]

    /**
     * Column mode and orientation are captured once, so the builder keeps them until this method
     * runs again.
     */
    fun createBlockBuilder() {
        blockBuilder = AppComponent2.get().appContext.let {
            BlockBuilder(it, DisplayUtils.columnMode(it), it.resources.configuration.orientation)
        }
    }

    /**
     * Synchronized on the adapter, like fetchItems, so calls from different threads run one at a
     * time.
     */
    @Synchronized
    open fun loadFeed() {
        fetchItems(restore = false, refresh = false)
    }

    /**
     * Clearing disposables drops any load still in flight before the provider is reset.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.clear()
        provider.onReset()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A recycled holder starts again with no placeholder height and a lastHeight of -1.
     */
    final override fun onViewDetachedFromWindow(holder: ParallaxViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        if(holder.parallaxPlaceholder != null) holder.setPlaceholderHeight(0)
        holder.lastHeight = -1

    }


    @Synchronized
    fun fetchItems(restore: Boolean, refresh: Boolean) {
        // Runs only when restore is set, or when no load is in progress and
        // provider.hasMoreItems() returns false.
        if ((!loading && !provider.hasMoreItems()) || restore) {
            // Only a plain load sets loading and shows a loading row. A refresh does neither, and
            // a restore adds no row.
            if(!refresh) {
                loading = true

                if (!restore) addLoadingItem()
            }
            // Both observeOn calls use io, so mapping and staging run off the main thread until
            // the final switch.
            val scheduler = Schedulers.io()
            val mapped = provider.loadWithCallbacks()
                    .observeOn(scheduler)
                    .flatMap(PagedFeedMapper(this, 1))
                    .observeOn(scheduler)
            val staged = mapped.map(FeedStageFunction(this))
            // The subscription is kept in disposables so that detaching can cancel it. Errors go
            // to TaskEventConsumer.
            disposables.add(staged.map(FeedResultFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FeedLoadedConsumer(this, refresh), TaskEventConsumer(this, 2)))
        }
    }

    override fun onBindViewHolder(holder: ParallaxViewHolder<*>, position: Int) {
        val service = provider.service
        val item = getItem(position).item

        // Binding needs the provider's service and a non-null item; otherwise the holder stays
        // unbound. articleActions and sectionType must be non-null by then.
        if (service != null && item != null) {
            @Suppress("UNCHECKED_CAST")
            (holder as ParallaxViewHolder<ArticleItem>).bind(service, item, listener, imageLoader, articleActions!!, sectionType!!)

            // Example: with 100 blocks and a threshold of 20, binding position 81 gives 19 < 20
            // and posts a load. The load is posted because RecyclerView forbids changing the
            // adapter during a bind.
            if (items.size - position < prefetchThreshold && !loading) {
                holder.itemView.post ( DeferredRunnable(this, 1) )
            }
        }

        // Show-more rows get their click listener on every bind, whether or not the regular bind
        // ran.
        if(holder is ShowMoreHolder) {
            holder.showMoreButton?.setOnClickListener(ViewClickListener2(this, 4))
        }
    }

    /**
     * Loads the next page again, after a failed load or from the show-more row.
     */
    fun retry() {
        // Clearing loading first lets fetchItems pass its loading check.
        loading = false
        loadFeed()
    }

    fun refreshFeed(iap : Boolean) {
        // Without iap, the list is emptied and redrawn, then a plain load shows the loading row.
        // With iap, the blocks stay on screen and the reload runs as a refresh.
        if(!iap)  {
            clearItems()
            provider.clearItems()
            provider.resetState()
            notifyDataSetChanged()
        } else {
            provider.clearItems()
            provider.resetState()
        }
        fetchItems(restore = false, refresh = iap)
    }

    /**
     * Requires a non-empty list. The old last position equals the new size. When one block is
     * left, a full redraw follows.
     */
    fun removeLastItem() {
        items.removeAt(items.size - 1)
        try {
            notifyItemRemoved(items.size)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        if (items.size == 1) {
            notifyDataSetChanged()
        }
    }

    fun dismissLoadingItem() {
        // Acts only while a load is in progress and the tail is a LoadingMoreBlock.
        if (loading && hasLoadingItemAtEnd()) {
            removeLastItem()
        }
    }

    /**
     * For modes other than SmartFlow and Bookmarks, adjusts spans in place and returns the same
     * list. The first pass widens half-width items that cannot be paired, and the second pass
     * pairs them into rows.
     */
    open fun applyItemStyles(list: List<ViewFlowBlock>) : List<ViewFlowBlock> {
        if (sectionType != ArticleViewMode.SmartFlow && sectionType != ArticleViewMode.Bookmarks) {
            var skipNext = false

            for (position in list.indices) {
                val previous: ViewFlowBlock? = if (position > 0) list[position - 1] else null

                val item = list[position]

                // An article right after a block of view type 10 or 12 gets full span and tile
                // type 101.
                if (item is ArticleBlock && previous != null && (previous.viewType() == 10 || previous.viewType() == 12)) {
                    item.setSpan(2)
                    item.tileType = 101
                }

                // skipNext is true while the item before is waiting for a partner. A half-width
                // item that would be left alone, before a full-width item or at the end, is
                // widened. Example: spans [1, 1, 1, 2] become [1, 1, 2, 2].
                if (item.span != 1) {
                    skipNext = false
                } else if (position == list.size - 1) {
                    if (!skipNext) item.setSpan(2)
                } else if (item.span == 1) {
                    if (list[position + 1].span == 2 && !skipNext) {
                        item.setSpan(2)
                    } else {
                        skipNext = !skipNext
                    }
                }
            }

            var i = 0

            while (i < list.size) {
                val item = list[i]

                // Two consecutive span-1 blocks share a row, and the first one is marked left.
                // Widths are set only when both articles have an image, while a span-2 article
                // always gets the full width.
                if (item is ArticleBlock) {
                    if (item.span == 1 && i < list.size - 1) {
                        val next = i + 1
                        if (list[next].span == 1) {
                            // Two half-width articles share one row
                            val a1 = (item.item as ArticleCardModel)
                            val a2 = (list[next].item as ArticleCardModel)

                            a1.isLeft = true
                            a2.isLeft = false

                            if (a1.article.getImage(true) != null && a2.article.getImage(true) != null) {
                                val rect1 = (a1.article.getImage(true).url)
                                val rect2 = (a2.article.getImage(true).url)

                                val iWindowWidth = articleActions!!.width

                                // Integer division: a width of 1081 gives 540 to each half.
                                a1.width = iWindowWidth / 2
                                a2.width = iWindowWidth / 2

                                a1.rowSpan = 1
                                a2.rowSpan = 1

                            }
                            // Skips past the pair so its second article is not handled again as a
                            // block on its own.
                            i = next + 1
                            continue
                        }
                    }

                    if (item.span == 2) {
                        (item.item as ArticleCardModel).width = articleActions!!.width
                    }
                }
                i += 1
            }
        }

        return list
    }

    public final override fun getItemCount(): Int = items.size
    /**
     * Stable ids come from each block's itemId, as setHasStableIds in init requires.
     */
    public final override fun getItemId(position: Int): Long = getItem(position).itemId()

    final override fun getItemViewType(position: Int): Int = getItem(position).viewType()
    /**
     * Only a LoadingMoreBlock counts, so a trailing LoadingBlock gives false.
     */
    fun hasLoadingItemAtEnd(): Boolean = when {
        items.size > 0 && items[items.size - 1] is LoadingMoreBlock -> true
        else -> false
    }

    /**
     * Open so that subclasses can change which modes use the grid.
     */
    open fun isGridEnabled() : Boolean = DisplayUtils.isTablet() && sectionType != ArticleViewMode.Search

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        // The viewType passed in comes from the block's own viewType through getItemViewType.
        return viewHolderFactory.createViewHolder2(parent, viewType)
    }

}

/*
 * Shows article search results in a grid RecyclerView and routes each article, section and
 * search-type action from its adapter to app navigation or to a popup presenter. bind does all the
 * wiring: it keeps weak references to the view model, lifecycle owner and see-all listener, builds
 * the adapter and grid, restores saved scroll state and registers LiveData observers, and puts
 * their teardown in onClear. onDetachedFromWindow saves carousel and scroll state into the view
 * model's interestCache and then runs onClear, so bind must run again before a detached view is
 * reused. showingAllResults picks which LiveData is observed and which cache key is used, so it
 * must be set before bind and left unchanged until detach.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.os.Parcelable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import app.ixdarix.NewspaperOpenHelper
import catalog.SearchViewModel
import app.localstore.ui.ArticleSearchDataSource
import app.seltanix.render.PageSelector
import observers.LayoutChangeListener
import observers.LicenseUrlListener
import observers.MessageStartListener
import observers.OpenReportListener
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerSeeAllListener
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.vh.FlowItemViewHolder
import account.ClickRouter
import reader.ReaderOptions.OpenMode
import actions.ArticleActionHandler
import comments.Comment
import comments.CommentContext
import navigation.ActivityRecord
import app.feed.ProfileMonitorFeed
import com.evsanor.pressreader.android.flow.base.SourceFlowFragment
import grid.SpanSizeLookups
import app.di2.AppComponent2
import androidx.lifecycle.LifecycleOwner
import display.DisplayUtils
import decoration.SpacingDecoration
import services.ServiceProvider
import util.timestamp.TimestampedText
import app.feed.items.ArticleItem
import items.ArticleModel
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The superclass gets a themed wrapper of the activity from the companion themeFactory, because no
 * instance exists yet while the constructor argument is evaluated.
 */
class SearchResultsArticlesView(private val activity: ActivityRecord) : FrameLayout(themeFactory.wrap(activity as Context)), ArticleActionHandler {

    private lateinit var loadingStatusView: SearchResultsAllStatusView
    private lateinit var itemsRecycler: RecyclerView

    /**
     * Created in bind and released by onClear; until bind runs it is null, and preview, page-set
     * and comment calls do nothing.
     */
    private var flowController: ArticlePopupPresenter? = null
    private var adapter: SearchResultsArticlesAdapter? = null
    /**
     * Set by bind to undo its registrations; onDetachedFromWindow runs it once and then sets it
     * back to null.
     */
    var onClear: (() -> Unit)? = null
    /**
     * When set, it is used instead of the activity's router fragment for navigation.
     */
    var currentRouterFragment: RouterFragment? = null
    /**
     * The value is copied into the adapter when bind creates it, so a later change does not reach
     * an adapter that already exists.
     */
    var showingAllResults: Boolean = false
    /**
     * Held weakly so this view does not keep these objects alive; code here either passes the
     * reference on or calls get() and skips its work when the object is gone.
     */
    private var viewModelRef = WeakReference<SearchViewModel>(null)
    private var lifecycleOwnerRef = WeakReference<LifecycleOwner>(null)
    private var seeAllListenerRef = WeakReference<SearchPagerSeeAllListener>(null)

    init {
        LayoutInflater.from(themeFactory.wrap(context)).inflate(R.layout.search_results_articles_view, this)?.let {
            loadingStatusView = it.findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler = it.findViewById(R.id.search_results_articles_items_view)
        }

        // Lets rows draw into the padding area while scrolling.
        clipToPadding = false
    }

    /**
     * Gives "articlesTabtrue" or "articlesTabfalse", so the two modes keep separate scroll states
     * in interestCache.
     */
    private fun getViewStateKey() = "articlesTab$showingAllResults"

    override fun onArticleAction(article: Article) {
        AppComponent2.get().activityProvider().openArticleAction(activity.host, article)
    }

    override fun onLoadingStateChanged(loading: Boolean) {
    }

    override fun openArticle(article: Article) {
        // A null open mode is passed; openArticleInReader builds the data source and records the
        // mode.
        openArticleInReader(article, null)
    }

    override fun showArticle(article: Article) {
        // Falls back to the activity's router fragment when no current one is set.
        val routerFragment = currentRouterFragment ?: activity.routerFragment
        AppComponent2.get().activityProvider().openArticleIn(routerFragment, article)
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel, searchPagerSeeAllListener: SearchPagerSeeAllListener) {
        viewModelRef = WeakReference(viewModel)
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        seeAllListenerRef = WeakReference(searchPagerSeeAllListener)
        val context = context
        val selector = PageSelector(ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight), 0, 0)
        adapter = SearchResultsArticlesAdapter(selector, this, viewModel, lifecycleOwner, showingAllResults).also {
            it.registerAdapterDataObserver(LayoutChangeListener(itemsRecycler, this))
        }

        val isTablet = DisplayUtils.isTablet()
        val typedValue = TypedValue()
        // With resolve set to true, a reference is followed to the final integer, which
        // typedValue.data then holds.
        context.resources.getValue(R.integer.rss_column_count, typedValue, true)
        // Tablets space items for the resource column count; other devices space them for one
        // column.
        val spanCount = if (isTablet) typedValue.data else 1
        for (i in 0 until itemsRecycler.itemDecorationCount) {
            itemsRecycler.removeItemDecorationAt(i)
        }

        itemsRecycler.addItemDecoration(SpacingDecoration(spanCount))
        // The grid itself always uses the resource column count; SpanSizeLookups.create receives
        // isTablet together with that count to size each item.
        val layoutManager = GridLayoutManager(getContext(), typedValue.data)
        adapter?.let {
            layoutManager.spanSizeLookup = SpanSizeLookups.create(isTablet, it, typedValue.data)
        }
        itemsRecycler.layoutManager = layoutManager

        val interestCache = viewModelRef.get()?.interestCache
        // With no cached entry, null is passed and the list starts at its default position; a
        // non-null state is held by the layout manager until the adapter is laid out.
        val interestState = interestCache?.get(getViewStateKey()) as Parcelable?
        layoutManager.onRestoreInstanceState(interestState)

        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only vertical movement counts; each such scroll writes showingAllResults into
                // booksMutable.
                if (dy != 0) {
                    viewModelRef.get()?.booksMutable?.value = showingAllResults
                }
            }
        }

        // Also re-added after each data refresh; onClear removes it.
        itemsRecycler.addOnScrollListener(onScrollListener)
        // the scroll listener is detached while the list content is refreshed
        adapter?.onDataChanged = {
            itemsRecycler.removeOnScrollListener(onScrollListener)
            if (layoutManager.i) {
                itemsRecycler.p0(0)
            }

            itemsRecycler.addOnScrollListener(onScrollListener)
        }

        // The adapter is attached only after the layout manager, decoration and restored state are
        // in place.
        itemsRecycler.adapter = adapter

        val selectionObserver = LicenseUrlListener(this, 0)
        // The observers are kept in locals so onClear can remove exactly these instances.
        viewModel.homeSectionMutable.observe(lifecycleOwner, selectionObserver)

        val booksObserver = MessageStartListener(this, 0)
        // onClear removes from the same LiveData chosen here, so showingAllResults must not change
        // between bind and detach.
        if (showingAllResults) {
            viewModel.booksState.observe(lifecycleOwner, booksObserver)
        } else {
            viewModel.articlesState.observe(lifecycleOwner, booksObserver)
        }

        // A fresh presenter is made on every bind and gets the shared service before its host is
        // set.
        flowController = ArticlePopupPresenter(context).also {
            it.service = ServiceProvider.getService()
        }
        flowController?.host = OpenReportListener(this)
        loadingStatusView.getButton().setOnClickListener(ClickRouter(this, 2))

        // Undoes the registrations made above.
        onClear = {
            NewspaperOpenHelper.dispose()
            itemsRecycler.removeOnScrollListener(onScrollListener)
            flowController?.release()
            viewModelRef.get()?.homeSectionMutable?.removeObserver(selectionObserver)
            if (showingAllResults) {
                viewModelRef.get()?.booksState?.removeObserver(booksObserver)
            } else {
                viewModelRef.get()?.articlesState?.removeObserver(booksObserver)
            }
        }
    }

    fun openArticleInReader(article: Article?, openMode: OpenMode?) {
        val activityProvider = AppComponent2.get().activityProvider()
        // The reader gets the weak references themselves, not the objects they point to.
        val dataSource = ArticleSearchDataSource(ServiceProvider.getService(), lifecycleOwnerRef, viewModelRef)
        activityProvider.openArticleReader(
            activity.host,
            openMode,
            article = article,
            dataSource = dataSource
        )
        // Stores the current mode after the reader has been asked to open.
        AppComponent2.get().coreDProvider.setShowingAll(showingAllResults)
    }

    override fun onSectionClicked(section: HomeFeedSection) {
        // The id must hold at least one underscore: for "monitor_42" the second part "42" becomes
        // 42L, and any parts after it are ignored. With no underscore, destructuring throws, and a
        // non-numeric part makes toLong throw.
        if (section.type == 7) {
            val (_, pgtId) = section.id.split("_".toRegex()).toTypedArray()
            val feed = ProfileMonitorFeed(ServiceProvider.getService(), TimestampedText(pgtId.toLong(), section.title))
            // The monitor's articles open as a flow of their own, titled with the section.
            val flowFragment = SourceFlowFragment()
            flowFragment.setSource(feed, section.title)
            (currentRouterFragment ?: activity.routerFragment)?.navigate(flowFragment)
        } else if (section.type == 6) {
            // Sections of any type other than 7 or 6 are ignored.
            val routerFragment = currentRouterFragment ?: activity.routerFragment
            AppComponent2.get().activityProvider().openSection(routerFragment, section)
        }
    }

    override fun onSearchTypeShown(type: ArticleModel.ArticleState, view: View) {
        // not used
    }

    override fun onSearchTypeSelected(type: ArticleModel.ArticleState, view: View, query: String?, startDate: Date?) {
        // Nothing happens once the listener has been collected; query and startDate are not used.
        seeAllListenerRef.get()?.let { seeAllListener ->
            when (type) {
                // Each of the four search states maps to its own BooksSection; every other state
                // is ignored.
                ArticleModel.ArticleState.SEARCH_PUBLICATIONS -> seeAllListener.onSectionSelected(PublicationsAdapter.BooksSection.Publications)
                ArticleModel.ArticleState.SEARCH_STORIES -> seeAllListener.onSectionSelected(PublicationsAdapter.BooksSection.Articles)
                ArticleModel.ArticleState.SEARCH_INTERESTS -> seeAllListener.onSectionSelected(PublicationsAdapter.BooksSection.Interests)
                ArticleModel.ArticleState.SEARCH_BOOKS -> seeAllListener.onSectionSelected(PublicationsAdapter.BooksSection.Books)
                else -> {}
            }
        }
    }

    override fun showArticlePreview(article: Article, view: View?) {
        // Does nothing before bind, because flowController is still null.
        flowController?.show(article, 0, 0, view, true)
    }

    override fun showPageSet(pageSet: CommentContext, anchor: View) {
        flowController?.showPreview(pageSet, anchor)
    }

    override fun onEmptyStateAction() {
    }

    override fun openLibrary() {
        AppComponent2.get().activityProvider().openLibrary(activity.host, false, false, null)
    }

    override fun onArticleVisible(article: Article) {
        // no-op
    }

    override fun openArticleAt(article: Article, s: String?) {
        // The string is passed on as is, with the flag set to false.
        flowController?.showComments(article, s, false)
    }

    override fun onArticleSelectionChanged(article: Article, comment: Comment?) {
        // no-ops
    }

    override fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {
        // no-ops
    }

    override fun onLoadMore() {
        // no-ops
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Every visible child holder is cast to FlowItemViewHolder, so a row of any other holder
        // type would throw here.
        adapter?.let {
            for (i in 0 until itemsRecycler.childCount) {
                val viewHolder = itemsRecycler.getChildViewHolder(itemsRecycler.getChildAt(i))
                it.saveCarouselState(viewHolder as FlowItemViewHolder<*>)
            }
        }
        // Saved under the same key that bind reads, and only while the view model is still
        // reachable.
        viewModelRef.get()?.interestCache?.put(getViewStateKey(), itemsRecycler.layoutManager?.onSaveInstanceState())
        onClear?.invoke()
        // Clearing it keeps a second detach from running the teardown again.
        onClear = null
    }

    companion object {
        /**
         * Lives in the companion so the constructor can use it before the instance exists.
         */
        val themeFactory = ThemeWrapperFactory()
    }

    class ThemeWrapperFactory {
        /**
         * Always applies the same DayNight theme that bind also uses for the PageSelector.
         */
        fun wrap(context: Context) = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
    }

    /**
     * These items don't override hashCode, so getItemId gives an identity-based id per instance,
     * not per kind; getType gives the view type the adapter uses for this row.
     */
    class ArticlesEmptyItem : ArticleItem {
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = 27
        override fun getSubtitle(): String? = null

    }

    /**
     * Same pattern as ArticlesEmptyItem, with view type 21.
     */
    class ArticlesErrorItem : ArticleItem {
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = 21
        override fun getSubtitle(): String? = null
    }

    /**
     * Same pattern, with view type 19 and no subtitle.
     */
    class ArticlesFooterItem : ArticleItem {
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = 19
        override fun getSubtitle(): String? = null
    }

    /**
     * Same pattern, with view type 22.
     */
    class ArticlesHeaderItem : ArticleItem {
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = 22
        override fun getSubtitle(): String? = null
    }

    /**
     * Same pattern, with view type 20; a new instance normally gets a new id.
     */
    class ArticlesLoadingItem : ArticleItem {
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = 20
        override fun getSubtitle(): String? = null
    }
}

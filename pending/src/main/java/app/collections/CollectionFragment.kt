package app.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import ap.InsetsUtils
import app.ixdarix.IssueOpener
import app.ixdarix.NewspaperOpenHelper
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.OnClickDispatcher
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.view.LoadingStatusView
import dm.ArticleListener
import dn.ViewFlowBlock
import em.Comment
import em.CommentRepository
import em.ItemCollection
import em.PageSetsFeedItem
import app.ui.Resource
import app.ui.Resource.LoadingState
import app.ui.Resource.SuccessState
import fi.MainNavigation
import hn.RxBus
import kotlin.text.v_2
import app.ralraro.ui.ParallaxViewHolder
import app.di2.ServiceLocator
import app.reader.toolbar.ArticleEvent
import app.util.ColorUtils
import app.util.ScrollUtils
import p4.DisplayUtils
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import app.homefeed.HomeFeedAdapter
import app.feed.BaseSource
import app.feed.CollectionProvider
import catalog.CatalogViewModel
import feed.ColumnSettings
import vp.MainScheduler
import wh.BaseFragment2
import app.di6.AppComponent2
import app.di6.AppInitializer
import kotlin.math.min

open class CollectionFragment : BaseFragment2(), ArticleListener {

    companion object {

        private const val ARG_COLLECTION = "COLLECTION"
        private const val ARG_COLLECTION_PROFILE_ID = "COLLECTION_PROFILE_ID"
        private const val ARG_CID = "CID"
    }

    private val tracker = ServiceLocator.getInstance().getAppConfiguration()
    private var toolbar: Toolbar? = null
    private var loadingStatusView: LoadingStatusView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CollectionAdapter? = null
    private var resourceHolder: CollectionProvider? = null
    private lateinit var viewModel: CatalogViewModel
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private var compactLayout = DisplayUtils.isCompact()



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = AppInitializer.accessor.getComponent()
        if (component != null) {
            viewModelProvider = (component as AppComponent2).lazyEventBus.get()
        }
        val viewRoot = inflater.inflate(R.layout.fragment_collection, container, false)

        // This needs viewModelProvider to be set, either just above or through the public field.
        // Reading an unset lateinit throws.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(CatalogViewModel::class.java)
        var collection = args.getParcelable<Collection>(ARG_COLLECTION)

        // With no collection argument, the screen falls back to the "latest-news" collection.
        if (collection == null) {
            collection = Collection()
            collection.id = "latest-news"
        }
        val profileId = args.getString(ARG_COLLECTION_PROFILE_ID)
        val collectionId = args.getString(ARG_CID)
        viewModel.start(collection, profileId, collectionId)
        viewModel.profileState.observe(viewLifecycleOwner, ::onProfileLoaded)
        viewModel.collectionsState.observe(viewLifecycleOwner, ::updateCollectionsMenu)
        viewModel.catalogState.observe(viewLifecycleOwner, ::updateLoadingStatus)

        toolbar = viewRoot.findViewById(R.id.collection_toolbar)
        loadingStatusView = viewRoot.findViewById(R.id.collection_loading_status_view)
        recyclerView = viewRoot.findViewById(R.id.collection_recycler_view)


        toolbar?.apply {
            val title: TextView = findViewById(R.id.toolbar_title)
            // Shows only the last segment of the collection path
            title.text = viewModel.collection?.path?.let { v_2.Q(it, '/', it) }
            title.visibility = if (viewModel.isHomeCollection()) View.GONE else View.VISIBLE

            findViewById<View>(R.id.collection_logo).visibility = if (viewModel.isHomeCollection()) View.VISIBLE else View.GONE

            findViewById<View>(R.id.collection_back).setOnClickListener { onBackPressed() }
        }

        loadingStatusView?.button?.setOnClickListener(OnClickDispatcher(this, 1))
        toolbar?.findViewById<ImageView>(R.id.collection_menu)?.setOnClickListener { showCollectionPicker(it) }

        val root = viewRoot.findViewById<View>(R.id.root)
        InsetsUtils.applyInsets(root)
        // Any ArticleEvent redraws that article's row. Delivery is moved to the main thread
        // because the handler touches views.
        subscription.add(RxBus.listen(ArticleEvent::class.java).observeOn(MainScheduler.mainThread()).subscribe { refreshArticle(it.article) })

        return viewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NewspaperOpenHelper.dispose()
        // The view references are cleared so that callbacks arriving after the view is gone find
        // nulls and do nothing.
        toolbar = null
        loadingStatusView = null
        recyclerView = null
    }

    override fun onNavigateUp() {
        recyclerView?.let {
            // The threshold scales with the list's own height. For example, a 1000 px tall list
            // takes the first branch once the offset passes 5000 px.
            if (it.computeVerticalScrollOffset() > 5 * it.height) {
                it.p0(0)
            } else {
                it.s0(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ServiceLocator.getInstance().getNavigation().setCurrentTab(this, MainNavigation.Tab.HOME)
    }

    private fun onProfileLoaded(collection: Resource<BaseSource>?) {
        if (collection is SuccessState) {
            // The adapter is built only once. Later success emissions return here, so the list is
            // not replaced and a second ToolbarScrollListener is not added. A second listener
            // would double the toolbar movement.
            if (adapter != null) {
                return
            }
            // Re-read when the adapter is created, so the column mode follows the display at that
            // moment rather than at fragment construction.
            compactLayout = DisplayUtils.isCompact()
            val adapter = CollectionAdapter(compactLayout, this, collection.data, PageSelector(requireContext()))
            this.adapter = adapter
            // The toolbar sits outside the list and is moved by a scroll listener
            val toolbar = toolbar
            if (toolbar != null) {
                recyclerView?.addOnScrollListener(ToolbarScrollListener(toolbar))
            }
            recyclerView?.adapter = adapter
        }
    }

    private fun updateLoadingStatus(resource: Resource<*>?) {
        loadingStatusView?.visibility = if (resource is LoadingState) View.VISIBLE else View.GONE
    }

    override fun onBoolean(z: Boolean) {
    }

    override fun openNewspaper(newspaperInfo: NewspaperInfo) {
        val options = IssueOpener.Options(newspaperInfo)
        options.isSaved = true
        options.isLocked = true
        NewspaperOpenHelper.openWithOptions(activityAsBase, options, null)
    }

    override fun showHome() {
        pageController.openHome(activityAsMain?.userContext)
    }

    override fun openArticle(article: Article, view: View?) {
        val service = ServiceLocator.getInstance().getServiceManager().getActiveService()

        // Articles open only when a service is active and comments are enabled for it. Otherwise
        // sign-in is shown.
        if (service != null && CommentRepository.isEnabled(service)) {
            CommentRepository.loadArticle(service, article) { refreshArticle(article) }
                .observeOn(MainScheduler.mainThread())
                .subscribe(RefreshArticleTask(this, article)) {
                    // On a load error the row is still redrawn, and a network error toast is
                    // shown.
                    refreshArticle(article)
                    Toast.makeText(requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
                }

        } else {
            pageController.showSignIn(activityAsMain?.userContext, false, false, null)
        }
    }

    override fun showArticle(article: Article) {
        pageController.showArticles(activityAsMain?.userContext, article = article, collectionProvider = resourceHolder)
    }

    override fun onPageSetMenu(pageSet: PageSetsFeedItem, anchor: View) {
    }

    override fun onArticleMenu(article: Article) {
    }

    override fun onArticleStatus(article: Article, default: Comment?) {

    }

    override fun onSectionClick(section: HomeFeedSection) {
    }

    override fun onRefresh() {
    }

    override fun onArticleOpen(article: Article) {
        pageController.openArticle(activityAsMain?.userContext, article)
    }

    override fun onArticleAction(article: Article, action: String?) {
    }

    override fun onArticleShare(article: Article) {
    }

    override fun onClose() {
    }



    fun refreshArticle(article: Article?): Unit {
        val adapter = adapter
        if (adapter != null) {
            if (article != null) {
                val position = adapter.findPosition(article);
                // A position is used only if it falls inside 0..itemCount-1, so an article that is
                // no longer in the list is skipped instead of being passed to notify or bind
                // calls.
                if (position in 0..(adapter.itemCount - 1)) {
                    val viewHolder = recyclerView?.H(position)
                    // A ParallaxViewHolder is rebound in place, keeping the same holder. Other
                    // rows go through notifyItemChanged.
                    if (viewHolder is ParallaxViewHolder)
                        adapter.onBindViewHolder(viewHolder, position)
                    else
                        adapter.notifyItemChanged(position)
                }
            } else if (adapter.itemCount > 0) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    open fun updateCollectionsMenu(collectionsResource: Resource<ItemCollection>) {
        // The menu button appears only when the collections have loaded and are non-empty. Loading
        // and error states hide it.
        toolbar?.findViewById<ImageView>(R.id.collection_menu)?.visibility =
            if (collectionsResource is SuccessState && !collectionsResource.data.isEmpty()) View.VISIBLE else View.GONE
    }

    open fun showCollectionPicker(view: View) {
        val params = Bundle()
        // If the collections have not loaded yet, params stays empty and the picker still opens.
        viewModel.collectionsState.value?.data?.let {
            params.putString("COLLECTIONS_CID", viewModel.collectionId)
            params.putParcelableArrayList("COLLECTIONS", it)
            params.putString("COLLECTIONS_PROFILE_ID", it.profileId)
        }

        val dialogRouter = dialogRouter
        if (dialogRouter != null) {
            // The result listener is registered under "collections" before the dialog is shown. It
            // acts only when both the collection and its profile id are present; collectionId may
            // be null.
            l1.l_2.b(dialogRouter, "collections") { key, bundle ->
                val collectionId = bundle.getString("COLLECTIONS_CID")
                val collection: Collection? = bundle.getParcelable("SELECTED_COLLECTION")
                val profileId = bundle.getString("SELECTED_COLLECTION_PROFILE_ID")
                if (collection != null && profileId != null) {
                    pageController.openCollection(this.dialogRouter, collectionId, collection, profileId);
                }
            }
        }

        // This runs even when dialogRouter is null, in which case no result listener exists.
        pageController.showCollections(dialogRouter, params)
    }



    // Slides the toolbar along with the list and blends its colour by scroll position
    class ToolbarScrollListener(val toolbar: Toolbar) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            toolbar.apply {
                val toolbarHeight = height.toFloat()

                if (dy > 0) {
                    // With dy > 0 the toolbar moves up by the same number of pixels as the list.
                    translationY -= dy.toFloat()
                } else {
                    // While scrolling down, translationY keeps falling with no lower bound.
                    // Clamping it to -height first lets the toolbar start reappearing at once.
                    // Example: with height 100, translationY -250 and dy -30, it becomes -100 and
                    // then -70.
                    if (Math.abs(translationY) > toolbarHeight) {
                        translationY = -toolbarHeight
                    }

                    if (translationY < 0) {
                        // The toolbar is capped at 0 so it never slides below its resting place.
                        translationY = min(translationY - dy, 0f)
                    }
                }
            }

            // The fraction picks the blend between the two theme colours. It is 0 whenever U() is
            // true, which gives the plain colorSecondary.
            val scrollFraction = if (!recyclerView.U()) ScrollUtils.getScrollFraction(recyclerView, toolbar.height) else 0f
            val context = recyclerView.context
            val primaryColor: Int = ColorUtils.getThemeColor(context, R.color.colorSecondary);
            val primaryDarkColor: Int = ColorUtils.getThemeColor(context, R.color.colorSecondaryVariant);
            val backgroundColor: Int = q8.c_2.a.evaluate(scrollFraction, primaryColor, primaryDarkColor)
            toolbar.setBackgroundColor(backgroundColor)
        }
    }

     /**
      * singleColumn drives both the ColumnSettings passed to the base adapter and the span
      * override below.
      */
     class CollectionAdapter(val singleColumn: Boolean, listener: ArticleListener, dataSource: BaseSource?, articlePreviewLayoutManager: PageSelector) : HomeFeedAdapter(dataSource, ColumnSettings.create(singleColumn), listener, null, articlePreviewLayoutManager, ArticleViewMode.TopNews, false, null,null, null) {

        init {
            this.prefetchThreshold = -1
            initialize()
        }

        override fun setSpans(result: List<ViewFlowBlock>): List<ViewFlowBlock> {
            // In single-column mode every block gets span 1. Otherwise the base adapter assigns
            // the spans.
            if (singleColumn) {
                result.forEach { viewFlowBlock -> viewFlowBlock.setSpan(1) }
                return result
            } else {
                return super.setSpans(result)
            }
        }
    }

}

/*
 * Shows one collection's articles as a feed list, falling back to the latest-news collection when
 * no collection argument is given. onCreateView stores the arguments in a CatalogViewModel, starts
 * the profile fetch and observes three states; a successful profile state makes onProfileLoaded
 * build the provider, the adapter and the toolbar scroll listener once per view. ArticleEvent
 * posts and comment loads both end in refreshArticle, which rebinds the affected row. View
 * references are cleared in onDestroyView. The collection picker reports its choice back through
 * the "collections" fragment result.
 */
package app.collections


import app.collection.ItemCollection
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
import insets.InsetsHelper
import app.ixdarix.IssueOpener
import app.ixdarix.NewspaperOpenHelper
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.OnClickDispatcher
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.view.LoadingStatusView
import listeners.ArticleListener
import dn.ViewFlowBlock
import comments.Comment
import comments.CommentContext
import app.ui.Resource
import app.ui.Resource.LoadingState
import app.ui.Resource.SuccessState
import events.EventBus
import app.ralraro.ui.ParallaxViewHolder
import app.di2.AppComponent2
import app.reader.toolbar.ArticleEvent
import app.util.getThemeColor
import app.util.getScrollFraction
import display.DisplayUtils
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import app.homefeed.HomeFeedAdapter
import app.feed.BaseSource
import app.feed.CollectionProvider
import catalog.CatalogViewModel
import app.ralraro.ui.HomeFeedViewHolderFactory
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.animation.ArgbEvaluatorCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.NavigationController
import wh.BaseFragment2
import app.di6.AppComponent2 as FeatureComponent
import app.di6.AppInitializer
import kotlin.math.min

open class CollectionFragment : BaseFragment2(), ArticleListener {

    companion object {

        /**
         * Bundle keys read in onCreateView: the parcelable collection, an optional profile id and
         * the collection id handed to the view model.
         */
        private const val ARG_COLLECTION = "COLLECTION"
        private const val ARG_COLLECTION_PROFILE_ID = "COLLECTION_PROFILE_ID"
        private const val ARG_CID = "CID"
    }

    private val tracker = AppComponent2.get().appConfiguration
    private var toolbar: Toolbar? = null
    private var loadingStatusView: LoadingStatusView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Non-null once onProfileLoaded has built the list, which also stops the list being built
     * twice; reset to null in onDestroyView.
     */
    private var adapter: CollectionAdapter? = null
    /**
     * The provider behind the adapter, passed along when an article is clicked; null until the
     * profile has loaded.
     */
    private var resourceHolder: CollectionProvider? = null
    /**
     * Profile id given in the arguments; without it the owner's profile id is looked up.
     */
    private var profileId: String? = null
    lateinit var viewModel: CatalogViewModel
    /**
     * Must be assigned from the feature component before the view model is requested in
     * onCreateView.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Read again when the adapter is built; true makes every feed block span one column.
     */
    private var compactLayout = DisplayUtils.isCompact()



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = AppInitializer.component
        if (component != null) {
            viewModelProvider = (component as FeatureComponent).viewModelFactoryProvider.get()
        }
        val viewRoot = inflater.inflate(R.layout.fragment_collection, container, false)

        // Scoped to this fragment's own ViewModelStore, so the same view model instance is
        // returned on each onCreateView.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(CatalogViewModel::class.java)
        var collection = args.getParcelable<Collection>(ARG_COLLECTION)

        // isHomeCollection treats this latest-news fallback as the home collection.
        if (collection == null) {
            collection = Collection()
            collection.id = "latest-news"
        }
        val profileId = args.getString(ARG_COLLECTION_PROFILE_ID)
        val collectionId = args.getString(ARG_CID)
        viewModel.selectedCollection = collection
        viewModel.collectionId = collectionId
        // An id from the arguments takes priority over the fetched one in onProfileLoaded.
        this.profileId = profileId
        viewModel.fetchProfileId()
        // Observers are bound to the view lifecycle, so they stop at onDestroyView and are
        // registered again on the next onCreateView.
        viewModel.profileState.observe(viewLifecycleOwner, ::onProfileLoaded)
        viewModel.collectionsState.observe(viewLifecycleOwner, ::updateCollectionsMenu)
        viewModel.catalogState.observe(viewLifecycleOwner, ::updateLoadingStatus)

        toolbar = viewRoot.findViewById(R.id.collection_toolbar)
        loadingStatusView = viewRoot.findViewById(R.id.collection_loading_status_view)
        recyclerView = viewRoot.findViewById(R.id.collection_recycler_view)


        toolbar?.apply {
            val title: TextView = findViewById(R.id.toolbar_title)
            // Shows only the last segment of the collection path
            title.text = viewModel.selectedCollection?.name?.let { it.substringAfterLast('/', it) }
            // Home shows the logo and hides the title; every other collection shows the title and
            // hides the logo.
            title.visibility = if (isHomeCollection()) View.GONE else View.VISIBLE

            findViewById<View>(R.id.collection_logo).visibility = if (isHomeCollection()) View.VISIBLE else View.GONE

            findViewById<View>(R.id.collection_back).setOnClickListener { onBackPressed() }
        }

        loadingStatusView?.button?.setOnClickListener(OnClickDispatcher(this, 1))
        toolbar?.findViewById<ImageView>(R.id.collection_menu)?.setOnClickListener { showCollectionPicker(it) }

        val root = viewRoot.findViewById<View>(R.id.root)
        InsetsHelper.applyInsets(root)
        // Each ArticleEvent from the bus rebinds that article's row on the main thread; the
        // subscription goes into the inherited subscription container.
        subscription.add(EventBus.listen(ArticleEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { refreshArticle(it.article) })

        return viewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NewspaperOpenHelper.dispose()
        // Dropping the view references lets the old views be collected; with adapter null, the
        // next profile success builds a fresh list.
        toolbar = null
        loadingStatusView = null
        recyclerView = null
        adapter = null
    }

    override fun onNavigateUp() {
        recyclerView?.let {
            // Lists scrolled more than five view heights jump to the top, shorter ones animate;
            // with a 1000 px tall list, an offset of 6000 jumps and 4000 scrolls smoothly.
            if (it.computeVerticalScrollOffset() > 5 * it.height) {
                it.scrollToPosition(0)
            } else {
                it.smoothScrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks this fragment as the active HOME screen each time it resumes.
        AppComponent2.get().navigationController.setActiveScreen(this, NavigationController.Screen.HOME)
    }

    /**
     * The home collection is the latest-news one the screen falls back to.
     */
    private fun isHomeCollection(): Boolean = viewModel.selectedCollection?.id == "latest-news"

    /**
     * Once the owner's profile id is known, the collection's articles are loaded from it.
     */
    private fun onProfileLoaded(profile: Resource<String>?) {
        // Loading and error states are ignored here; only success builds the list.
        if (profile is SuccessState) {
            // A later success for the same view keeps the existing adapter and provider.
            if (adapter != null) {
                return
            }
            // The layout mode is read at build time, so the column choice matches the display when
            // the list is created.
            compactLayout = DisplayUtils.isCompact()
            // The profile id from the arguments wins; the fetched profile.data is used only when
            // none was given.
            val provider = CollectionProvider(AppComponent2.get().serviceManager.currentService, profileId ?: profile.data, viewModel.selectedCollection)
            resourceHolder = provider
            val adapter = CollectionAdapter(compactLayout, this, provider, PageSelector(requireContext(), 0, 0))
            this.adapter = adapter
            // The toolbar sits outside the list and is moved by a scroll listener
            val toolbar = toolbar
            if (toolbar != null) {
                // Added only while building the adapter, so each view gets one toolbar listener.
                recyclerView?.addOnScrollListener(ToolbarScrollListener(toolbar))
            }
            recyclerView?.adapter = adapter
        }
    }

    private fun updateLoadingStatus(resource: Resource<*>?) {
        // Only the loading state shows the status view; success and error both hide it together
        // with its button.
        loadingStatusView?.visibility = if (resource is LoadingState) View.VISIBLE else View.GONE
    }

    override fun handleToolbarEvent(visible: Boolean) {
    }

    override fun handleOpenNewspaperEvent(newspaperInfo: NewspaperInfo) {
        val options = IssueOpener.Options(newspaperInfo)
        options.isSaved = true
        options.isLocked = true
        NewspaperOpenHelper.openWithOptions(activityAsBase, options, null)
    }

    override fun handleShowCollectionsEvent() {
        pageController.openHome(activityAsMain?.userContext)
    }

    override fun handleShowComments(article: Article, view: View?) {
        val service = AppComponent2.get().serviceManager.currentService

        // Comments are loaded only when a current service exists and has comments enabled;
        // otherwise sign-in is shown.
        if (service != null && CommentRepository.isEnabled(service)) {
            // Success (through RefreshArticleTask) and failure both rebind the article's row, and
            // failure also shows a network error toast; the callback given to loadArticle
            // refreshes it too.
            subscription.add(CommentRepository.loadArticle(service, article) { refreshArticle(article) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshArticleTask(this, article)) {
                    refreshArticle(article)
                    Toast.makeText(requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
                })

        } else {
            pageController.showSignIn(activityAsMain?.userContext, false, false, null)
        }
    }

    override fun handleArticleClickedEvent(article: Article) {
        // Passes the list's own provider, which is still null if the profile has not loaded.
        pageController.showArticles(activityAsMain?.userContext, article, resourceHolder)
    }

    override fun handleAddCommentEvent(pageSet: CommentContext, anchor: View) {
    }

    override fun handleShowProfileEvent(article: Article) {
    }

    override fun handleAddCommentResultEvent(article: Article, error: Comment?) {

    }

    override fun handleSectionClick(homeFeedSection: HomeFeedSection) {
    }

    override fun handlePreloadInProgress() {
    }

    override fun handleOpenArticleEvent(article: Article) {
        pageController.openArticle(activityAsMain?.userContext, article)
    }

    override fun handleOpenLinkEvent(article: Article, link: String?) {
    }

    override fun handleSaveToFBEvent(article: Article) {
    }

    override fun handleNavigationButtonEvent() {
    }



    /**
     * With an article, only its row is updated; with null, every row is marked changed. Before the
     * adapter exists nothing happens.
     */
    fun refreshArticle(article: Article?): Unit {
        val adapter = adapter
        if (adapter != null) {
            if (article != null) {
                val position = adapter.indexOfArticle(article);
                // Any position outside 0..itemCount-1 is ignored.
                if (position in 0..(adapter.itemCount - 1)) {
                    val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
                    // A laid-out parallax row is rebound in place; if the row is off screen
                    // findViewHolderForAdapterPosition returns null and the change is notified
                    // instead.
                    if (viewHolder is ParallaxViewHolder<*>)
                        adapter.onBindViewHolder(viewHolder, position)
                    else
                        adapter.notifyItemChanged(position)
                }
            } else if (adapter.itemCount > 0) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    /**
     * The menu icon shows only for a successfully loaded, non-empty collection list; loading,
     * error or empty hides it.
     */
    open fun updateCollectionsMenu(collectionsResource: Resource<ItemCollection>) {
        toolbar?.findViewById<ImageView>(R.id.collection_menu)?.visibility =
            if (collectionsResource is SuccessState && !collectionsResource.data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * If the collections have not loaded, the picker is opened with an empty bundle.
     */
    open fun showCollectionPicker(view: View) {
        val params = Bundle()
        viewModel.collectionsState.value?.data?.let {
            params.putString("COLLECTIONS_CID", viewModel.collectionId)
            params.putParcelableArrayList("COLLECTIONS", it)
            params.putString("COLLECTIONS_PROFILE_ID", it.profileId)
        }

        val dialogRouter = dialogRouter
        if (dialogRouter != null) {
            // The picker's result opens the chosen collection only when both the collection and
            // its profile id are present; the listener is set before the picker is shown.
            dialogRouter.setFragmentResultListener("collections") { key, bundle ->
                val collectionId = bundle.getString("COLLECTIONS_CID")
                val collection: Collection? = bundle.getParcelable("SELECTED_COLLECTION")
                val profileId = bundle.getString("SELECTED_COLLECTION_PROFILE_ID")
                if (collection != null && profileId != null) {
                    pageController.openCollection(this.dialogRouter, collectionId, collection, profileId);
                }
            }
        }

        pageController.showCollections(dialogRouter, params)
    }



    // Slides the toolbar along with the list and blends its colour by scroll position
    class ToolbarScrollListener(val toolbar: Toolbar) : RecyclerView.OnScrollListener() {

        /**
         * Scrolling down moves the toolbar up by dy without a limit; scrolling up first clamps it
         * to one toolbar height above, then moves it down but never past 0. With height 100,
         * translationY -250 and dy -30, it becomes -100, then min(-70, 0) = -70.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            toolbar.apply {
                val toolbarHeight = height.toFloat()

                if (dy > 0) {
                    translationY -= dy.toFloat()
                } else {
                    if (Math.abs(translationY) > toolbarHeight) {
                        translationY = -toolbarHeight
                    }

                    if (translationY < 0) {
                        translationY = min(translationY - dy, 0f)
                    }
                }
            }

            // The fraction picks the blend between the two theme colours. It is 0 whenever isComputingLayout is
            // true, which gives the plain colorSecondary.
            val scrollFraction = if (!recyclerView.isComputingLayout) recyclerView.getScrollFraction(toolbar.height) else 0f
            val context = recyclerView.context
            val primaryColor: Int = context.getThemeColor(R.color.colorSecondary);
            val primaryDarkColor: Int = context.getThemeColor(R.color.colorSecondaryVariant);
            // A fraction of 0 gives colorSecondary, 1 gives colorSecondaryVariant, and values
            // between them blend the two ARGB colours linearly.
            val backgroundColor: Int = ArgbEvaluatorCompat.getInstance().evaluate(scrollFraction, primaryColor, primaryDarkColor)
            toolbar.setBackgroundColor(backgroundColor)
        }
    }

     /**
      * A HomeFeedAdapter in TopNews mode over the given source; in single-column mode every block
      * spans one column, otherwise the base styling applies.
      */
     class CollectionAdapter(val singleColumn: Boolean, listener: ArticleListener, dataSource: BaseSource, articlePreviewLayoutManager: PageSelector) : HomeFeedAdapter(dataSource, HomeFeedViewHolderFactory(), listener, null, articlePreviewLayoutManager, ArticleViewMode.TopNews, false, null,null, null) {

        init {
            this.prefetchThreshold = -1
            // The feed starts loading as soon as onProfileLoaded constructs the adapter.
            loadFeed()
        }

        override fun applyItemStyles(result: List<ViewFlowBlock>): List<ViewFlowBlock> {
            if (singleColumn) {
                // The spans are set on the given blocks, and the same list is returned.
                result.forEach { viewFlowBlock -> viewFlowBlock.setSpan(1) }
                return result
            } else {
                return super.applyItemStyles(result)
            }
        }
    }

}

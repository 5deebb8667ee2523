/*
 * Shows one library issue as a scrolling text feed of article cards, with a masthead toolbar, a
 * page indicator, an animated page preview and translation controls. The issue model is built
 * lazily from the library item id in the fragment arguments, and the HomeFeedAdapter is created in
 * onViewCreated. Most views are looked up lazily through requireView, so they may only be touched
 * once the view exists. Scrolling, table-of-contents picks and empty-state updates all turn a list
 * position into an article through getArticleAt, then refresh the page preview and the page
 * indicator. Language changes go through setTranslationLanguage and reloadFeed, which clear and
 * refresh the adapter and set the translation badge through updateLoadingState, while the library
 * item's orientation field holds the chosen page number between the TOC listener, updateEmptyState
 * and openPreviewedPage.
 */
package app.reading.ui

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.model.Article
import app.article.model.IssueLayout
import app.article.model.IssuePage
import app.di2.AppComponent2
import app.dialogs.ArticleOptionsDialog
import display.DisplayUtils
import app.feed.IssueSource
import app.homefeed.HomeFeedAdapter
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleGroup
import app.feed.items.SectionHeader
import dn.ViewFlowBlock
import insets.InsetsHelper
import translation.Translations
import app.library3.LibraryItem
import activity.ActivityProvider
import app.toc.TocPopup
import app.translation.ArticleToolsHost
import app.translation.TranslationScreen
import app.ui.Resource
import account.ButtonClickHandler
import account.DispatchingClickListener
import app.ui.listeners.MoreButtonClickListener
import app.ui.listeners.MultiActionClickListener
import app.ralraro.ui.HomeFeedViewHolderFactory
import app.actions.ActionsPresenterFactory
import app.article.popup.ArticleViewMode
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.seltanix.TranslationBadgeView
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import java.util.Locale
import kotlin.jvm.internal.Ref

class RalraRoFragment : FlowFragment() {

    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Looks up the catalog entry for the issue's cid, passing null as the first argument; this
         * touches the fragment's articleModel, so it triggers the issue model's lazy setup if that
         * has not run yet.
         */
        fun findCatalogItem(w: RalraRoFragment): CatalogItem? {
            return AppComponent2.get().catalogRepository.findItem(null, w.articleModel.libraryItem.getCid())
        }
    }

    class PageSelectionListener(private val libraryItem: LibraryItem, private val fragment: RalraRoFragment) :
        TocPopup.OnArticleSelectedListener {


        override fun onArticleSelected(page: IssuePage) {
            // Storing the page number here lets updateEmptyState scroll back to this page after a
            // later reload.
            libraryItem.orientation = page.pageNumber

            // The target is the first SectionHeader whose page number matches the picked page; if
            // none matches, pos is -1 and getArticleAt returns null, so no preview or indicator
            // update follows.
            val pos = fragment.feedAdapter.items.indexOfFirst { block ->
                val impl = block.item
                impl is SectionHeader && impl.pageNumber == page.pageNumber
            }
            (fragment.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)


            // Show preview and update page number
            val a = fragment.getArticleAt(pos)
            if (a !== null) {
                // A delta of 0 makes the preview treat this as a jump rather than a scroll in
                // either direction.
                fragment.showPagePreview(0, a)
                fragment.updatePageIndicator(a)
            }
        }
    }


    class RalraRoCallbacks(private val fragment: RalraRoFragment) : ArticleToolsHost.ArticleActionListener {
        override fun onPrimaryAction() {
            AppComponent2.get().navigationController.navigate(ActivityProvider.getRouterFragment(fragment.context))
        }

        override fun onMoreOptions() {
            fragment.showOptionsDialog()
        }

        /**
         * A language picked in the translation tools: the issue's own language shows it as
         * printed.
         */
        override fun onTranslationSelected(language: Translations.Language) {
            // If the picked code equals the issue's own language code, null is passed so the feed
            // goes back to the printed text.
            val original = fragment.articleModel.getLanguageItem()
            fragment.setTranslationLanguage(if (language.code == original.code) null else language.code)
        }
    }

    var viewType = ArticleViewMode.TextView

    /**
     * The feed adapter this screen sets in onViewCreated.
     */
    internal val feedAdapter: HomeFeedAdapter
        get() = adapter!!

    /**
     * The sign of delta picks the direction and any nonzero delta counts as scrolling: a move from
     * position 3 to 5 gives delta 2, so next page and scrolling, while a TOC jump passes 0, so
     * neither. Returns without showing anything when the article has no issue.
     */
    private fun showPagePreview(delta: Int, a: Article) {
        val f = a.issue ?: return
        val isNextPage = delta > 0
        val isScrolling = delta != 0
        pagePreview.show(
            a,
            f.getImageUrl(
                AppComponent2.get().serviceManager.getService(a.issue?.getLocalIssue()?.serviceName),
                a.cover.pageNumber
            ), isNextPage, isScrolling
        )
    }

    private fun updateLoadingState(state: Resource<Boolean>, b: Translations.Language?) {
        // The blocking overlay is visible only while the state is LoadingState and hidden for
        // every other state.
        loadingBlockingView.visibility = if (state is Resource.LoadingState) View.VISIBLE else View.GONE
        translationBadge.showState(state)
        // A badge click opens the report only when reporting is configured, the state is a success
        // and a language is known; in every other case the listener is cleared so a click from an
        // earlier state cannot linger.
        if (AppComponent2.get().appConfiguration.translationConfig.reportEnabled && state is Resource.SuccessState && b != null) {
            translationBadge.setOnClickListener(OpenReportListener(this, b))
        } else
            translationBadge.setOnClickListener(null)
    }

    /**
     * Built on first use from the activity behind the fragment's context, with this fragment wired
     * in as the button action handler before the presenter is created.
     */
    internal val actionsPresenter by lazy {
        val d = ActionsPresenterFactory(ActivityProvider.getActivity(context))
        d.actionsListener = ButtonBinderAction(this)
        d.createPresenter()
    }

    /**
     * Indexes outside 0 until the item count return null, so -1 from a failed lookup is handled
     * here. A card gives its own article, a group gives its first article, and a SectionHeader
     * recurses to the next index, so a header at 4 followed by a card at 5 yields the card's
     * article; a header in the last slot yields null.
     */
    fun getArticleAt(index: Int): Article? {
        if (feedAdapter.items.size > index && index >= 0) {
            val h: ViewFlowBlock? = feedAdapter.items[index]
            val a = h?.item

            if (a is ArticleCardModel) {
                return a.article
            } else if (a is ArticleGroup) {
                val b = a.articles
                return b.first().article
            } else if (a is SectionHeader) {
                return getArticleAt(index + 1)
            }
        }
        return null
    }

    /**
     * Looked up on first use and set to auto-translation mode once.
     */
    internal val translationBadge: TranslationBadgeView by lazy {
        val viewById = requireView().findViewById<TranslationBadgeView>(R.id.translation_badge_view)
        viewById.setMode(TranslationBadgeView.Mode.AUTO_TRANSLATION)
        viewById

    }

    /**
     * The catalog entry is fetched once, when the button is first used, and its subscribed flag
     * picks the filled or empty icon. The same Ref holder is handed to the click listener, so the
     * listener and this setup refer to one looked-up entry.
     */
    private val favoriteButton by lazy {
        val viewById = requireView().findViewById<View>(R.id.tools_favorite) as ImageView
        val objectRef = Ref.ObjectRef<CatalogItem?>()
        objectRef.element = findCatalogItem(this)

        if (objectRef.element?.subscribed == true) {
            viewById.setImageResource(R.drawable.ic_favorite_white)
        } else
            viewById.setImageResource(R.drawable.ic_favorite_empty)

        viewById.setOnClickListener(FavouriteToggleListener(objectRef, this, viewById))
        viewById
    }

    /**
     * The loading overlay gets its click listener when first used, before updateLoadingState ever
     * shows it.
     */
    private val loadingBlockingView by lazy {
        val fl = requireView().findViewById<View>(R.id.flLoading)
        fl.setOnClickListener(BlockingClickListener.INSTANCE)
        fl
    }

    private val listenButton by lazy {
        val viewById = requireView().findViewById<View>(R.id.iv_tools_listen)
        viewById.setOnClickListener(NavigationClickListener(this, 0))
        viewById
    }

    /**
     * Returns true when every item's view type is 12 or 6, and also when the adapter holds no
     * items at all; the first item of any other type ends the scan with false.
     */
    private fun hasOnlyEmptyCards(): Boolean {
        var empty = true
        for (i in 0 until feedAdapter.getItemCount()) {
            val viewType = feedAdapter.getItemViewType(i)
            if (!(viewType == 12 || viewType == 6)) {
                empty = false
                break
            }
        }
        return empty
    }

    /**
     * Reads the library item id from the arguments and finds the full item in the library catalog;
     * the service is resolved only when the item exists. The article map is loaded once and kept
     * on the item, and the !! throws if no item has that id.
     */
    private val articleModel by lazy {
        val intent = args
        val id = intent.getLong("my_library_item_id")
        var issueService: Service? = null
        val sm = AppComponent2.get().myLibraryCatalog
        val fullItem = sm.findById(id)
        if (fullItem != null) {
            issueService = AppComponent2.get().serviceManager.getService(fullItem.serviceName)
        }
        if (fullItem != null && fullItem.articleMap == null) {
            fullItem.articleMap = IssueLayout.load(fullItem)
        }

        val model = IssueSource(issueService, fullItem!!)
        model
    }

    /**
     * The preview shares the fragment's PDF document controller and gets its click listener here.
     */
    private val pagePreview by lazy {
        val v = requireView().findViewById<View>(R.id.page_preview) as AnimatedPagePreview
        v.setPdfDocumentController(pdfDocumentController)
        v.setOnClickListener(PagePreviewClickListener(this))
        v
    }

    lateinit var logoImageView: ImageView
    lateinit var toolbarTextView: TextView
    lateinit var toolbarCurrentPosition: TextView
    lateinit var categoryHeaderHolder : View
    lateinit var collapsingToolbarLayout : CollapsingToolbarLayout
    lateinit var tocButton : ImageView
    lateinit var bottomToolbar : FrameLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lateinit views are bound first because everything below, and the scroll and TOC
        // callbacks, read them.
        super.onViewCreated(view, savedInstanceState)
        bottomToolbar = view.findViewById(R.id.bottom)
        logoImageView = view.findViewById(R.id.toolbar_spinner_masthead)
        toolbarTextView = view.findViewById(R.id.toolbar_spinner)
        toolbarCurrentPosition = view.findViewById(R.id.title_current_position)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        collapsingToolbarLayout = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        tocButton = view.findViewById(R.id.toolbar_toc)
        val tocButtonListener = MultiActionClickListener(this, 1)
        tocButton.setOnClickListener(tocButtonListener)

        setupToolbar()
        titleView.setVisibility(View.GONE)
        categoryHeaderHolder.setVisibility(View.VISIBLE)
        tocButton.setVisibility(View.VISIBLE)
        toolbarDivider.setVisibility(View.GONE)

        listenButton.setVisibility(
            if (isListenEnabled())
                View.VISIBLE
            else
                View.GONE
        )
        // Favorites are shown only when the feature flag is on and the service manager returns an
        // empty service list; every other case hides the button.
        favoriteButton.setVisibility(
            if (AppComponent2.get().appConfiguration.features.favoritesEnabled) {
                val services = AppComponent2.get().serviceManager.getServices()
                if (services.isEmpty())
                    View.VISIBLE
                else View.GONE
            } else View.GONE
        )
        val root = view.findViewById<View>(R.id.root)

        InsetsHelper.applyInsets(root!!)

        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE

        val context = view.context

        val i = articleModel.libraryItem

        // Dark mode prefers the white masthead file; when that file is missing, the color file is
        // used even in dark mode, and null means no masthead file exists.
        val path_ =
            if (DisplayUtils.isDarkMode(context) && i.whiteMastheadFile.exists())
                i.whiteMastheadFile.absolutePath
            else if (i.colorMastheadFile.exists())
                i.colorMastheadFile.absolutePath
            else
                null

        val bitmap = path_?.let { BitmapFactory.decodeFile(it) }
        // A missing file or a failed decode both leave bitmap null, so the text title is shown in
        // place of the logo.
        if (bitmap != null) {
            logoImageView.setImageBitmap(bitmap)
            logoImageView.visibility = View.VISIBLE
            toolbarTextView.visibility = View.GONE
        } else {
            logoImageView.visibility = View.GONE
            toolbarTextView.text = i.title
            toolbarTextView.visibility = View.VISIBLE

        }

        val moreButton = bottomToolbar.findViewById<View>(R.id.tools_more)
        val fontButton = bottomToolbar.findViewById<View>(R.id.iv_tools_font)
        val translateButton = bottomToolbar.findViewById<View>(R.id.tools_translate)

        // Auto-translation only counts for items that are not locked.
        val isTranslated = !i.isLocked && AppComponent2.get().autoTranslationStateController.autoTranslationRepository
            .isEnabled(TranslationScreen.TEXT_VIEW)

        // On phones with the tools menu enabled, the more button is shown and the font button is
        // hidden; on tablets, or with the menu off, it is the reverse.
        moreButton?.apply { visibility = if (!DisplayUtils.isTablet() && AppComponent2.get().appConfiguration.reading.toolsMenuEnabled)
            View.VISIBLE else View.GONE
        }
        fontButton?.apply { visibility = if (!DisplayUtils.isTablet() && AppComponent2.get().appConfiguration.reading.toolsMenuEnabled)
            View.GONE else View.VISIBLE
        }
        // The translate button is hidden only when auto-translation is off and the tools menu is
        // also disabled.
        translateButton?.apply { visibility = if (!isTranslated && !AppComponent2.get().appConfiguration.reading.toolsMenuEnabled)
            View.GONE else View.VISIBLE
        }
        fontButton?.apply { setOnClickListener(ButtonClickHandler(view, 1)) }
        translateButton?.apply { setOnClickListener(DispatchingClickListener(this@RalraRoFragment, 1)) }
        moreButton?.apply { setOnClickListener(MoreButtonClickListener(this@RalraRoFragment, 1)) }

        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        // The adapter has to be assigned before the recycler view reads feedAdapter just below,
        // since that getter fails while adapter is null.
        adapter = HomeFeedAdapter(
            articleModel, HomeFeedViewHolderFactory(),
            this@RalraRoFragment.articleTranslator, pdfDocumentController, itemListener, viewType,
            true, EmptyStateUpdater(this, true),
            EmptyStateUpdater(this, false), null
        )

        recyclerView?.apply {
            adapter = this@RalraRoFragment.feedAdapter
            // This runs on scroll state changes rather than on every scrolled pixel, and
            // lastPosition starts at 0, so the first change away from the top gives a positive
            // delta.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var lastPosition: Int = 0
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val pos = (this@RalraRoFragment.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    getArticleAt(pos)?.apply {
                        // The preview and indicator update only when the first visible position
                        // actually changed; going from 7 back to 4 gives delta -3, a previous-page
                        // scroll.
                        if (lastPosition != pos) {
                            showPagePreview(pos - lastPosition, this)
                            updatePageIndicator(this)
                            lastPosition = pos
                        }

                    }

                }
            })
            // Only the bottom padding is replaced; the other three sides keep their current
            // values.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                view.context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)
            )
        }
    }


    /**
     * Decides between the empty placeholder and the list, then sets the badge state to match.
     */
    internal fun updateEmptyState(shouldScroll: Boolean) {
        val shouldShow = hasOnlyEmptyCards()
        val emptyTextView = requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        emptyTextView.setText(R.string.newsfeed_recommended_card_halfempty)
        emptyTextView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        recyclerView?.apply { visibility = if (shouldShow) View.GONE else View.VISIBLE }

        refreshLoadingState(shouldShow)

        // Finds the first loaded article whose cover page equals the stored orientation value,
        // which the TOC listener and openPreviewedPage set to a page number.
        val a = articleModel.loadedArticles.firstOrNull {
            it.cover.pageNumber == articleModel.libraryItem.orientation
        }

        a?.let {
            if (shouldScroll) {
                val pos = feedAdapter.indexOfArticle(it)
                (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
                showPagePreview(0, it)
                updatePageIndicator(it)
            }
        }

        // When content is present and initialLoad is still set, the flag is cleared before a
        // single reload is started, so the updater passed to reloadFeed cannot start it again.
        if (!shouldShow) {
            val ai = articleModel
            val loadSamePage = ai.initialLoad
            ai.initialLoad = false
            if (loadSamePage) {
                reloadFeed(EmptyStateUpdater(this, true))
            }
        }
    }

    fun showOptionsDialog() {
        val translation = articleModel.getTranslationItem()
        val lang = articleModel.getLanguageItem()

        // The "show original" choice exists only while a translation is set and differs from the
        // issue's language; its label is the language name with the translated suffix in
        // parentheses.
        val translationOption = if (translation != null && translation != lang)
            Translations.Language(
                lang.code, lang.name +
                        String.format(" (%s)", getString(R.string.show_original)),
                null
            )
            else
            null

        val dialog = ArticleOptionsDialog(context, translationOption)
        dialog.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
        dialog.viewMode = viewType
        dialog.libraryItem = articleModel.libraryItem
        dialog.listener = LanguageOptionListener(this, lang)
        dialog.show()
    }

    /**
     * Opens the page of the first visible article in the page view, which the flow returns to.
     */
    fun openPreviewedPage() {
        // Returns quietly when the layout manager is not a LinearLayoutManager or no article is
        // found at the first visible position.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val article = getArticleAt(layoutManager.findFirstVisibleItemPosition()) ?: return
        articleModel.libraryItem.setOrientation(article.cover.pageNumber)
        closeFlow()
    }

    /**
     * The toolbar's translate button: opens the translation tools for the language shown now.
     */
    override fun onToolbarButtonClick() {
        // Passes the translation language when one is set, otherwise the issue's own language.
        val current = articleModel.getTranslationItem() ?: articleModel.getLanguageItem()
        TranslationBadgeClickListener(this, current).onClick(translationBadge)
    }

    /**
     * Shows the issue in the given language, or as printed for null, and reloads the feed.
     */
    fun setTranslationLanguage(code: String?) {
        articleModel.setLanguage(code)
        reloadFeed(EmptyStateUpdater(this, true))
    }

    fun reloadFeed(postReloadTask: Runnable) {

        // Clearing first removes stale cards from the old language; the task is stored as
        // onLoadStart before refreshFeed(true) starts the load.
        feedAdapter.clear()
        val adapter = feedAdapter
        adapter.onLoadStart = postReloadTask
        adapter.refreshFeed(true)

        // While a translation is being fetched, the badge shows loading; the language is passed as
        // null, so no report listener is set during a reload.
        if (articleModel.getTranslationItem() != null)
            updateLoadingState(Resource.LoadingState(), null)
        else
            updateLoadingState(Resource.IdleState(), null)
    }

    private fun updatePageIndicator(a: Article) {
        val i = articleModel.libraryItem


        // The issue date uses the app's date format string and the device's default locale.
        val date = i.getIssueDateString(
            resources.getString(R.string.date_format_1),
            Locale.getDefault()
        )

        // With an article map, the indicator shows the date followed by a page text built from the
        // article's cover page and the item's position; without one, only the date is shown. The
        // indicator is made visible in both cases.
        i.articleMap?.apply {
            val pages = String.format(
                getString(R.string.title_page),
                a.cover.pageNumber, i.getPosition()
            )
            toolbarCurrentPosition.text = String.format("%s · %s", date, pages)
        } ?: toolbarCurrentPosition.setText(date)

        toolbarCurrentPosition.visibility = View.VISIBLE
    }

    /**
     * A translation equal to the issue's language, or no translation, counts as idle. A different
     * translation counts as a success with that language only while content is shown, which lets
     * updateLoadingState attach the report listener.
     */
    private fun refreshLoadingState(shouldShow: Boolean) {
        val t = articleModel.getTranslationItem()
        val langCode = articleModel.getLanguageItem()
        if (t == langCode)
            updateLoadingState(Resource.IdleState(), null)
        else {
            if (t != null && shouldShow == false)
                updateLoadingState(Resource.SuccessState(true, false), t)
            else
                updateLoadingState(Resource.IdleState(), null)
        }
    }

    override fun viewMode(): ArticleViewMode {
        return viewType
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the badge and overlay state from the current adapter content after a
        // configuration change.
        refreshLoadingState(hasOnlyEmptyCards())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it to the container (false), leaving that to the
        // fragment machinery.
        return (inflater.inflate(
            R.layout.article_flow_text_view_fragment,
            container,
            false
        ))
    }
}

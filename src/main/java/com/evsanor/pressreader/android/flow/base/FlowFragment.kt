package com.evsanor.pressreader.android.flow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.popup.ArticleViewMode
import app.di2.AppComponent2
import app.flow.events.ActionClickListener
import app.flow.events.FlowClickListener
import app.homefeed.HomeFeedAdapter
import app.library3.MyLibraryItem
import app.reader.toolbar.ToolbarButton
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.SearchView
import images.ArticleImageLoader
import listeners.ArticleListener
import menu.MenuItem
import popup.MenuPopup
import wh.BaseFragment2

/**
 * A screen of the article flow (home feed, search results, the text view of an issue...) shown
 * inside a FlowRouterFragment: a toolbar with title, search and options menu, an optional filter
 * panel and the list of article cards. Subclasses fill the list through [adapter] and say which
 * reading mode they are.
 */
abstract class FlowFragment : BaseFragment2() {

    /** The reading mode the articles opened from this screen use. */
    abstract fun viewMode(): ArticleViewMode

    val currentMode: ArticleViewMode?
        get() = viewMode()

    var adapter: HomeFeedAdapter? = null

    /** The adapter whose articles the details view pages through. */
    val flowAdapter: HomeFeedAdapter?
        get() = adapter

    var recyclerView: RecyclerView? = null

    lateinit var toolbar: Toolbar
    lateinit var searchView: SearchView
    lateinit var searchButton: View
    /** The title of the toolbar, and the line under the toolbar. */
    lateinit var titleView: View
    lateinit var toolbarDivider: View
    private var toolbarTitle: TextView? = null
    private var filterView: View? = null
    private var pendingTitle: CharSequence? = null

    /** The downloaded issue the screen shows, if it shows one. */
    var issue: MyLibraryItem? = null

    /** Receives the card events (open article, menus, sections...). */
    lateinit var articleTranslator: ArticleListener
    var pdfDocumentController: ArticleImageLoader? = null
    /** Picks the picture of each card. */
    var itemListener: PageSelector? = null

    /** The options menu while it is shown; dismissed when the screen goes. */
    var optionsPopup: MenuPopup? = null

    private val flowViewModelHolder: FlowViewModel by lazy { ViewModelProvider(this).get(FlowViewModel::class.java) }

    fun getFlowViewModel(): FlowViewModel = flowViewModelHolder

    /** The state of the flow's articles (translation choices...). */
    val articleViewModel: FlowViewModel
        get() = flowViewModelHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val router = parentFragment as? FlowRouterFragment
        if (router != null) {
            articleTranslator = router.viewModel.homeFeedListener
            itemListener = router.viewModel.articlePreviewLayoutManager
            pdfDocumentController = router.viewModel.pdfDocumentController
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.article_flow_text_view_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        titleView = toolbarTitle ?: toolbar
        toolbarDivider = view.findViewById(R.id.toolbar_divider) ?: toolbar
        searchView = view.findViewById(R.id.search)
        searchButton = view.findViewById(R.id.search_button)
        filterView = view.findViewById(R.id.filter_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            if (layoutManager == null) {
                layoutManager = LinearLayoutManager(context)
            }
        }
        pendingTitle?.let { toolbarTitle?.text = it }
        // The toolbar menu opens the options; the filter panel's close button clears the filter.
        view.findViewById<View>(R.id.toolbar_menu)?.setOnClickListener(ActionClickListener(this, 0))
        filterView?.findViewById<View>(R.id.filter_close)?.setOnClickListener(FlowClickListener(this, 0))
    }

    override fun onDestroyView() {
        optionsPopup?.dismiss()
        optionsPopup = null
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /** The toolbar: back closes the flow screen, the menu opens the options. */
    open fun setupToolbar() {
        toolbar.setNavigationOnClickListener { closeFlow() }
        view?.findViewById<View>(R.id.toolbar_menu)?.setOnClickListener(ActionClickListener(this, 0))
    }

    /** The flow screen is left: the router goes back. */
    open fun closeFlow() {
        val router = routerFragment
        if (router == null || !router.handleBack()) {
            activity?.onBackPressed()
        }
    }

    /** A toolbar button of the screen was pressed: its options open. */
    open fun onToolbarButtonClick() {
        ActionClickListener(this, 0).onClick(getMenuAnchor())
    }

    /** Whether the articles can be listened to (radio on in the configuration and settings). */
    open fun isListenEnabled(): Boolean {
        val component = AppComponent2.get()
        return component.appConfiguration.reading.listeningEnabled && component.userSettings.isRadioEnabled()
    }

    fun setToolbarTitle(title: CharSequence?) {
        pendingTitle = title
        toolbarTitle?.text = title
    }

    /** The entries of the options menu; none by default. */
    open fun getMenuItems(): List<MenuItem> = emptyList()

    /** The view the options menu drops from. */
    open fun getMenuAnchor(): View = view?.findViewById(R.id.toolbar_menu) ?: toolbar

    fun getFilterView(): View = filterView ?: toolbar

    /**
     * The flow is limited to [language] (null: every language): the list is loaded again.
     */
    open fun onLanguageSelected(language: String?) {
        getFlowViewModel().selection.setLanguage(language)
        adapter?.refreshFeed(true)
    }

    /** A toolbar button of the reader (radio, page slider, text view...) was pressed. */
    open fun onToolbarItemClick(item: ToolbarButton.ToolbarItem) {
        (parentFragment as? FlowRouterFragment)?.viewModel?.popupListener?.onToolbarItemClick(item)
    }
}

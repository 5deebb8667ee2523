/*
 * Keeps a back stack of reading screens (flow lists, article details, collections, search results)
 * and turns actions from the article popup and the home feed into pushes, pops and replacements on
 * that stack. onAttach does the wiring: it takes a view-model factory from the flow component,
 * registers lifecycle callbacks that report a return to the first page, and gives the view model's
 * popup presenter and home-feed listener handlers that call back into this router.
 * handleModeChange keeps currentSource and service in step with the active mode and copies the
 * service into the presenter. Opening an article first places it into the feed of the topmost flow
 * screen.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import app.actions.PublicationHolder
import app.newspaper.actions.BaseActivity
import app.analytics.AnalyticsTracker2.FlowSource
import app.article.popup.ArticleActionAdapter
import app.article.popup.ArticleViewMode
import app.article.popup.TranslationCallback
import app.article.model.Article
import comments.Comment
import comments.CommentContext
import component.FlowComponent
import component.FlowComponentImpl
import articles.ArticleDetailsFragment
import app.di2.AppComponent2
import dialogs.DialogBuilder
import download.DownloadDialogHelper
import app.fallback.ErrorFallback
import app.feed.ProfileMonitorFeed
import app.feed.ReadLaterProviders
import app.feed.BaseSource
import flowrouter.FlowRouterViewModel
import flowrouter.OriginalLanguageDialogCallback
import app.flow.events.RouterLayoutChangeListener
import app.collections.CollectionFragment
import fragments.MyNewspaper
import app.reading.ui.SearchResultsFragment
import app.library3.MyLibraryItem
import listeners.ArticleListener
import menu.NewspaperMenu
import util.timestamp.TimestampedText
import activity.ActivityProvider
import app.ui.NetworkUtils
import app.ixdarix.IssueOpener
import app.ixdarix.NewspaperOpenHelper
import app.search.AdvSearchQuery
import topnews.TopNewsEvent
import topnews.TopNewsFragment
import transitions.FragmentTransitions
import wh.BaseFragment2

import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

import java.util.Locale
import java.util.Objects

import kotlin.jvm.internal.Ref

import io.reactivex.disposables.CompositeDisposable

open class FlowRouterFragment : RouterFragment() {

    /**
     * Assigned in onAttach; the viewModels delegate resolves lazily through this factory, so
     * reading viewModel before that assignment would hit an uninitialized lateinit property.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Set only by the SmartFlow branch of handleModeChange and never cleared there, so later mode
     * changes keep resolving the service from the last smart-flow publication.
     */
    var currentSource: MyLibraryItem? = null

    /**
     * Recomputed at the end of every handleModeChange call and then copied into the popup
     * presenter, so the router and the presenter use the same service.
     */
    var service: Service? = null

    val viewModel: FlowRouterViewModel by viewModels { viewModelProvider }

    val disposables = CompositeDisposable()

    /**
     * Only gates backing out of the last remaining fragment; with more than one fragment on the
     * stack the navigation button goes back regardless of this flag.
     */
    var backNavigationEnabled = true

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        // A factory is taken from the provider on every attach, and it has to be in place before
        // viewModel is first read below.
        viewModelProvider =
            (FlowComponent.Holder.component as FlowComponentImpl).viewModelFactoryProvider.get()

        // Both callbacks report onBackToInitialPage: one after a detach that leaves the fragment
        // list empty, the other after a view is created while exactly one fragment is counted.
        registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (fragmentList.isEmpty()) {
                    viewModel.popupListener?.onBackToInitialPage()
                }
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (fragmentCount == 1) {
                    viewModel.popupListener?.onBackToInitialPage()
                }
            }
        })

        viewModel.apply {
            popupPresenter = ArticlePopupPresenter(context)
            popupPresenter?.apply {
                host = object : ArticlePopupPresenter.ArticlePopupListener {
                    // Mode and shared object both come from the FlowFragment nearest the top of
                    // the stack, so both are null when the stack holds no FlowFragment.
                    override fun getMode() = topFlowFragment?.currentMode

                    override fun getSharedObject(): Any? = topFlowFragment?.flowAdapter?.provider

                    override fun refresh(articleId: String?) {
                        // Redraws open screens: flow lists rebind all their rows, and article
                        // details re-populate from their own current article, image, mode and
                        // translation state; other fragment types are left as they are.
                        fragmentList.forEach {
                            when (it) {
                                is FlowFragment -> {
                                    it.recyclerView?.adapter?.notifyDataSetChanged()
                                }

                                is ArticleDetailsFragment -> {
                                    it.articleDetailsView?.let { view ->
                                        view.populates(
                                            view.article,
                                            view.service!!,
                                            view.sectionTag,
                                            view.currentImage,
                                            view.mode,
                                            view.translationData
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // In smart flow the article screen is closed and popped; in any other mode the
                    // listener is only told the article closed and the stack is left untouched.
                    override fun onArticleHold(article: Article?) {
                        // The presenter's own mode, i.e. the mode of the top flow fragment
                        if (getMode() == ArticleViewMode.SmartFlow) {
                            closeArticleAndRefresh(article, false, true)
                        } else {
                            viewModel.popupListener?.onArticleClosed(article, false, true)
                        }
                    }

                    override fun onIgnoredEvent(searchParams: AdvSearchQuery) {
                        pushFragment(
                            SearchResultsFragment(
                                this@FlowRouterFragment.service,
                                searchParams
                            )
                        )
                    }

                    override fun onArticleClick(article: Article) {
                        // A logged-in user is sent to collections; otherwise the choice rests on
                        // this router's own current mode, which can differ from the presenter's
                        // getMode.
                        if (viewModel.isLoggedIn()) {
                            pageController.showCollections(this@FlowRouterFragment.context)
                        } else {
                            if (this@FlowRouterFragment.currentMode == ArticleViewMode.SmartFlow ||
                                this@FlowRouterFragment.currentMode == null
                            ) {
                                closeArticleAndRefresh(article, false, true)
                            } else {
                                // Opens the article's issue at its page (a saved issue opens
                                // on its own once downloaded).
                                val info = NewspaperInfo.create(article.issue?.getCatalogId())
                                // An article without a cover opens its issue at page 0.
                                info.pageNumber = article.cover?.pageNumber ?: 0
                                NewspaperOpenHelper.openWithOptions(
                                    ActivityProvider.getActivity(
                                        this@FlowRouterFragment.context
                                    ) as BaseActivity,
                                    IssueOpener.Options(info).apply { isSaved = true },
                                    null
                                )
                            }
                        }
                    }

                    override fun onArticleLongClick(
                        article: Article,
                        anchor: View
                    ) {
                        this@FlowRouterFragment.showOriginalLanguageDialog(article)
                    }

                }
            }
        }

        // These handlers react to home-feed events and share the same popup presenter that the
        // article popup above uses.
        viewModel.homeFeedListener =
            object : ArticleListener {
                override fun handleOpenNewspaperEvent(newspaperInfo: NewspaperInfo) {
                    NewspaperOpenHelper.openWithOptions(
                        ActivityProvider.getActivity(context) as BaseActivity,
                        IssueOpener.Options(newspaperInfo),
                        null
                    )
                }

                override fun handleToolbarEvent(visible: Boolean) {
                    viewModel.popupListener
                }

                override fun handleShowCollectionsEvent() {
                    pageController.showCollections(context)
                }

                // Each click pushes a new details screen, so opening two articles in a row stacks
                // two of them.
                override fun handleArticleClickedEvent(article: Article) {
                    pushFragment(ArticleDetailsFragment().apply {
                        this.article = article
                    })
                }

                override fun handleSectionClick(homeFeedSection: HomeFeedSection) {
                    // The section type picks the route: 0 and 4 open a section page under a fixed
                    // tag, 6 opens the globe flow, 7 builds a profile-monitor feed, and any other
                    // type does nothing.
                    when (homeFeedSection.type) {
                        0 -> {
                            pageController.showSectionPage(
                                this@FlowRouterFragment,
                                homeFeedSection,
                                "topnews"
                            )
                        }
                        4 -> {
                            pageController.showSectionPage(
                                this@FlowRouterFragment,
                                homeFeedSection,
                                "readerschoice"
                            )
                        }
                        6 -> {
                            pageController.openGlobeFlow(this@FlowRouterFragment, homeFeedSection)
                        }
                        7 -> {
                            // The id needs at least two underscore-separated parts with a numeric
                            // second part; for an id like "m_42" the feed gets 42 and the section
                            // title, while a missing or non-numeric second part throws.
                            val parts = homeFeedSection.id.split("_").toTypedArray()

                            val dataProvider =
                                ProfileMonitorFeed(
                                    this@FlowRouterFragment.service,
                                    TimestampedText(parts[1].toLong(), homeFeedSection.title)
                                )
                            // The monitor's articles open as a flow of their own, titled
                            // with the section.
                            val flowFragment = SourceFlowFragment()
                            flowFragment.setSource(dataProvider, homeFeedSection.title)
                            pushFragment(flowFragment)
                        }
                    }
                }

                override fun handleAddCommentEvent(pageSet: CommentContext, anchor: View) {
                    viewModel.popupPresenter?.showPreview(pageSet, anchor)
                }

                override fun handlePreloadInProgress() {
                    viewModel.popupListener
                }

                override fun handleOpenLinkEvent(article: Article, link: String?) {
                    viewModel.popupPresenter?.openLink(article, link, false)
                }

                override fun handleNavigationButtonEvent() {
                    // Checked before the flag, so backNavigationEnabled never blocks going back
                    // from a deeper screen.
                    if (fragmentCount > 1) {
                        handleBack()
                        return
                    }

                    if (backNavigationEnabled) {
                        handleBack()
                    }
                }

                override fun handleShowProfileEvent(article: Article) {
                    pageController.showProfile(dialogRouter, article)
                }

                override fun handleSaveToFBEvent(article: Article) {
                    viewModel.popupPresenter?.addToReadingList(article)
                }

                override fun handleShowComments(article: Article, view: View?) {
                    viewModel.popupPresenter?.show(
                        article,
                        0,
                        0,
                        view,
                        true
                    )
                }

                override fun handleAddCommentResultEvent(article: Article, error: Comment?) {
                    // Offline, a toast is shown whatever the error; online, only a non-null error
                    // reaches the listener, and a null error shows nothing.
                    val isNetworkAvailable = NetworkUtils.isNetworkAvailable()
                    if (!isNetworkAvailable) {
                        Toast.makeText(
                            this@FlowRouterFragment.context,
                            AppComponent2.get().appContext.getString(R.string.error_problem_internet_connection),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    if (isNetworkAvailable && error != null) {
                        viewModel.popupListener?.handleAddCommentError(article, error)
                    }
                }

                override fun handleOpenArticleEvent(article: Article) {
                    // Goes through openArticle with no router or menu item, so the activity's top
                    // router and this router's current mode are used.
                    openArticle(null, article, null, currentMode)
                }
            }

    }

    fun pushFragment(fragment: BaseFragment2) {
        // Every push is a replaceFragment call with the default transition animations.
        replaceFragment(fragment, transaction = { FragmentTransitions.setDefaultAnimations(this) })
    }

    /**
     * Derived from the fragment on top of the stack each time it is read; any other fragment type,
     * or an empty stack, yields null.
     */
    val currentMode: ArticleViewMode?
        get() {
            return getTopBaseFragment()?.let {
                when (it) {
                    is FlowFragment -> it.currentMode
                    is ArticleDetailsFragment -> it.currentMode
                    is MyNewspaper -> it.viewMode
                    else -> null
                }
            }
        }

    val topFlowFragment: FlowFragment?
        get() {
            // Walks the list from its end, so the FlowFragment nearest the top is returned even
            // when article details or other screens sit above it; null when none is found.
            fragmentList.run {
                listIterator(size)
                    .let { iterator ->
                        while (iterator.hasPrevious()) {
                            val f = iterator.previous()
                            if (f is FlowFragment) return f
                        }
                    }
            }
            return null
        }

    fun handleModeChange(mode: ArticleViewMode, params: PublicationHolder) {
        when (mode) {
            ArticleViewMode.SmartFlow -> {
                // Only smart flow changes the source, and the presenter receives the same library
                // item.
                currentSource = params.publication
                viewModel.popupPresenter?.libraryItem = currentSource
            }
            ArticleViewMode.TopNews -> {
                val topBaseFragment = getTopBaseFragment()
                if (topBaseFragment !is TopNewsFragment) {
                    Objects.requireNonNull(AppComponent2.getInstance())
                    throw NullPointerException()
                }
                // Reached only with a TopNewsFragment on top; this mode refreshes that screen in
                // place instead of pushing a new one.
                topBaseFragment.topNewsViewModel.onEvent(TopNewsEvent.Refresh)
            }
            ArticleViewMode.Bookmarks -> {

                // Null whenever the fallback service or its user info is missing; it goes into the
                // arguments either way.
                val username = ErrorFallback.service?.userInfo?.username

                val readingList = Collection.ALL()
                val topBaseFragment = getTopBaseFragment()

                // Fills a missing service before the fragment is built; the assignment after the
                // when block sets it again.
                if (service == null) {
                    service = ErrorFallback.service

                    viewModel.popupPresenter?.apply { this.service = this@FlowRouterFragment.service }
                }

                // The user's saved articles: the "all" collection of the user's profile.
                val collection = Collection()
                collection.id = readingList
                val args = Bundle()
                args.putParcelable("COLLECTION", collection)
                args.putString("COLLECTION_PROFILE_ID", username)
                CollectionFragment().apply { arguments = args }.let {
                    // When a collection screen is already on top the swap is animated; otherwise a
                    // plain replace is used.
                    if (topBaseFragment is CollectionFragment)
                        replaceFragmentAnimated(it)
                    else
                        replaceFragment(it)
                }

                AppComponent2.get().analytics.trackCollectionOpened(requireActivity())

            }
            else -> {
            }
        }

        // Runs for every mode: with a known source the service is looked up by its serviceName,
        // else the fallback is used, so Bookmarks with no earlier smart-flow source ends with
        // ErrorFallback.service.
        service = if (currentSource != null) {
            AppComponent2.get().serviceManager.getService(currentSource?.serviceName)
        } else {
            ErrorFallback.service
        }

        viewModel.popupPresenter?.apply { this.service = this@FlowRouterFragment.service }
    }

    fun closeArticleAndRefresh(
        article: Article?,
        wasShared: Boolean,
        applyArticleChanges: Boolean,
    ) {
        requireActivity().apply {
            // The keyboard is hidden only when some view holds focus, and this happens before the
            // pop removes the screen that may own that view.
            currentFocus?.let {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        // A null article falls back to the view model's current article, which may itself be null.
        viewModel.popupListener?.onArticleClosed(
            article ?: viewModel.currentArticle,
            wasShared,
            applyArticleChanges
        )
        // Pops one screen, after the listener has been notified.
        popFragment()
    }

    fun showDownloadDialog(
        issueItem: NewspaperMenu.Item?,
        publicationItem: NewspaperMenu.Item?,
        afterDownload: Runnable?
    ) {
        // afterDownload runs each time the dialog is dismissed; choosing to download hands
        // navigation to the trait model with the dialog router.
        DownloadDialogHelper().showDownloadDialog(
            requireContext(),
            DownloadDialogHelper.Options(
                issueItem,
                publicationItem
            ),
            FlowSource.DOWNLOADED_ARTICLE,
            object : DownloadDialogHelper.Callback {
                override fun onDismiss() {
                    afterDownload?.run()
                }

                override fun onDownloadNewspaper() {
                    viewModel.traitNavigationModel.nextFragmentAfterDownloadCancel(
                        dialogRouter
                    )
                }
            }
        )
    }

    fun openArticle(
        fragment: RouterFragment?,
        article: Article,
        menuItem: NewspaperMenu.Item?,
        mode: ArticleViewMode?
    ) {
        val f = topFlowFragment

        // Feed choice, in order: the provider of the topmost flow screen, then the view model's
        // adapter provider, then a new read-later provider.
        var smartFeed = f?.flowAdapter?.provider

        if (smartFeed == null) {
            smartFeed =
                viewModel.flowAdapter?.provider ?: ReadLaterProviders.create()
        }

        // Makes sure the article is in the feed handed to showArticle.
        findInsertPosition(smartFeed, article)

        // With no router given, the activity's top router is used; text view mode is also passed
        // as its own flag.
        viewModel.traitNavigationModel.showArticle(
            fragment ?: activityAsMain?.topFragmentRouter,
            menuItem,
            mode,
            mode == ArticleViewMode.TextView,
            false,
            article,
            viewModel.articleSource,
            smartFeed
        )
    }

    // Inserts the article after the last one on the same or the previous page
    private fun findInsertPosition(
        feed: BaseSource,
        article: Article
    ) {
        // Membership uses the list's contains, so an article already present by equals stays where
        // it is.
        val articles = feed.loadedArticles

        if (!articles.contains(article)) {
            val alias = article.cover?.pageNumber ?: 0
            // Example: loaded pages [1, 2, 2, 5] and an article on page 3: the last match is the
            // page-2 item at index 2, so it lands at index 3; with no match indexOfLast returns -1
            // and it goes to the front. Missing covers count as page 0.
            val position = articles.indexOfLast { item ->
                val itemAlias = item.cover?.pageNumber ?: 0
                itemAlias == alias || itemAlias == alias - 1
            }
            feed.loadedArticles.add(position + 1, article)
        }
    }

    fun addComment(article: Article, comment: Comment) {
        // If no popup is created, nothing is bound.
        viewModel.popupPresenter?.createPopup(article, null)
            ?.let { it.bindArticle(article, comment) }
    }

    fun setNavigationListener(listener: ArticleActionAdapter) {
        // This listener receives the close, initial-page and comment-error notifications made
        // throughout this router.
        viewModel.popupListener = listener
    }

    fun showOriginalLanguageDialog(article: Article?) {
        val topBaseFragment = getTopBaseFragment()
        // A mutable holder, so the dialog callback below shares the same slot; it stays null
        // unless the original-language item is added.
        val originalLanguage = Ref.ObjectRef<NewspaperMenu.Item?>()
        if (topBaseFragment is TranslationCallback && article != null) {
            val language = article.language
            val translatedLanguageIso = topBaseFragment.translatedLanguageIso
            // Reads as (a translation is set and differs from the article's language) or text view
            // mode, so in text view the item is offered even without a translation.
            if (translatedLanguageIso != null && translatedLanguageIso != language ||
                currentMode == ArticleViewMode.TextView
            ) {
                // The title is the display name of the article's language in the default locale,
                // followed by the show_original string in parentheses.
                val title = Locale(language).displayName +
                        String.format(" (%s)", getString(R.string.show_original))
                originalLanguage.element = NewspaperMenu.Item(language, title, emptyArray())
            }
        }

        // The dialog is shown in every case; only the original-language entry depends on the
        // checks above.
        DialogBuilder(context, originalLanguage.element).apply {
            style = R.style.Theme_Pressreader_Info_Dialog_Alert
            currentArticle = article
            articleMode = this@FlowRouterFragment.currentMode
            currentSource = this@FlowRouterFragment.currentSource
            callback = OriginalLanguageDialogCallback(this@FlowRouterFragment, article, originalLanguage)

            showDialog()
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result that carries data goes to the open popup first, whatever the request code.
        if (data != null) {
            viewModel.popupPresenter?.popup
                ?.onActivityResult(requestCode, resultCode, data)
        }

        // Request code 30001 with a data URI also goes to the add-comment view inside the top
        // screen, when that screen has one of that type.
        if (requestCode == 30001 && data != null && data.data != null) {
            val addCommentView = getTopBaseFragment()?.view?.findViewById<View>(R.id.add_comment_view)
            if (addCommentView is AddCommentView) {
                addCommentView.handleGalleryImage(data.data)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout changes of this router's own view are reported to a listener built around the
        // router.
        view.addOnLayoutChangeListener(
            RouterLayoutChangeListener(this)
        )
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The open helper's pending opens and every subscription held in disposables are released with this
        // fragment.
        NewspaperOpenHelper.dispose()
        disposables.dispose()
    }

}

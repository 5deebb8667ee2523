package publications.hub

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.catalog.books.PublicationsViewModelBase
import app.ixdarix.NewspaperOpenHelper
import app.library.LibraryEntry
import app.library3.LibraryItem
import app.localstore.ui.SectionsAdapter
import app.logging.ErrorLogger
import app.newspaper.actions.BaseActivity
import app.ui.Resource
import app.util.DateFormats
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import wh.BaseFragment2

/**
 * What the publications screens share: their header, the sections list and what tapping its
 * items opens.
 */
abstract class BasePublicationsFragment : BaseFragment2() {

    var toolbar: PublicationsToolbar? = null
        private set

    var filterView: View? = null
        private set

    val rootView: View?
        get() = view

    /** The screen's model; a screen overrides this or [viewModelBase]. */
    open fun getViewModel(): PublicationsViewModelBase = viewModelBase()

    open fun viewModelBase(): PublicationsViewModelBase = getViewModel()

    /** Forgets what the screen keeps between visits (a search, a selection). */
    open fun onClearState() {}

    /** The text the screen's list is searched with, if any. */
    open fun currentQuery(): String? = null

    /**
     * Fills the header for the list shown: the base shows the screen title. cids are the issues
     * shown when renew is set.
     */
    open fun updateToolbar(cids: List<LibraryEntry>?, renew: Boolean) {
        initToolbar()
    }

    /** Sets up what all publications screens show: the header and the opening of tapped items. */
    fun initUi() {
        initToolbar()
        getViewModel().selectedItem.observe(viewLifecycleOwner) { item -> onItemSelected(item) }
        view?.findViewById<PublicationsListView>(R.id.publications_list_view)?.onItemClick = { getViewModel().onItemClicked(it) }
    }

    fun bindToolbar(toolbar: PublicationsToolbar?) {
        setToolbar(toolbar)
        toolbar?.filterView = filterView as? PublicationsFilterView
        initToolbar()
    }

    fun bindFilterView(filterView: PublicationsFilterView?) {
        setFilterView(filterView)
        toolbar?.filterView = filterView
    }

    /** Leaves this screen for the one shown before it. */
    fun reopenLastView() {
        routerFragment?.onBackPressed()
    }

    fun setToolbar(toolbar: PublicationsToolbar?) {
        this.toolbar = toolbar
    }

    fun setFilterView(filterView: View?) {
        this.filterView = filterView
    }

    /**
     * Shows the screen title in the header unless the subclass already set one.
     */
    open fun initToolbar() {
        toolbar?.let {
            if (it.toolbarTitle.text.isNullOrEmpty()) {
                it.toolbarTitle.text = screenTitle
            }
        }
    }

    open fun clearSearchView() {}

    /**
     * The reader's downloaded issues, for the sections that show them. reloadBooks asks for the
     * books sections again too.
     */
    open fun setSectionsList(data: List<LibraryItem>?, reloadBooks: Boolean) {
        getViewModel().onLibraryItemsChanged(data, reloadBooks)
    }

    /** The adapter of the sections list, created with this screen's callbacks when missing. */
    fun sectionsAdapter(): SectionsAdapter? {
        val list = view?.findViewById<RecyclerView>(R.id.publications_sections) ?: return null
        (list.adapter as? SectionsAdapter)?.let { return it }
        val adapter = SectionsAdapter(object : SectionsAdapter.Callbacks {
            override fun onItemClicked(item: HubItem) = getViewModel().onItemClicked(item)

            override fun onHubFilterClicked(filter: NewspaperFilter) = openFilter(filter)

            override fun onLoadMore(section: HubItemView<*>) = onLoadMoreSection(section)

            override fun onRemoveClicked(newspaper: CatalogItem) = onRemoveFavorite(newspaper)
        })
        adapter.isEditing = getViewModel().isEditing
        list.adapter = adapter
        return adapter
    }

    /** The next page of a paged section is wanted. */
    protected open fun onLoadMoreSection(section: HubItemView<*>) {}

    /** The reader removed a title from the favorites while editing. */
    protected open fun onRemoveFavorite(newspaper: CatalogItem) {
        getViewModel().removeFromFavorites(newspaper)
    }

    /**
     * Shows the sections. A state without data keeps what is shown; the status view tells of the
     * loading or the error.
     */
    fun setListData(data: Resource<List<HubItemView<*>>>?) {
        val items = data?.dataOrNull() ?: return
        sectionsAdapter()?.submitItems(items)
    }

    fun setUiState(state: PublicationsViewModelBase.UiState?) {
        state ?: return
        view?.findViewById<SwipeRefreshLayout>(R.id.publications_swipe_container)?.isRefreshing = state.isRefreshing
        view?.findViewById<View>(R.id.b_edit)?.isSelected = state.isEditing
        (view?.findViewById<RecyclerView>(R.id.publications_sections)?.adapter as? SectionsAdapter)?.isEditing = state.isEditing
    }

    fun onEditClick() {
        getViewModel().toggleEditMode()
    }

    fun fetchTrialEligibility() {
        getViewModel().onTrialEligibilityChanged()
    }

    /**
     * Opens what the reader tapped. The item is then forgotten, so a new view of the screen does
     * not open it again.
     */
    fun onItemSelected(item: HubItem?) {
        item ?: return
        getViewModel().selectedItem.value = null
        when (item) {
            is HubItem.Newspaper -> openNewspaper(item.newspaper)
            is HubItem.Category -> openFilter(NewspaperFilters.forCategory(item.category, NewspaperFilter.FilterType.Rate))
            is HubItem.NewspaperFilter -> openFilter(item.filter)
            is HubItem.BrazeBanner -> item.url?.let { openLink(it) }
            // The details screen gets the book's cid under the "book_id" key.
            is HubItem.SingleBook -> app.di2.AppComponent2.get().activityProvider.openBookDetails(routerFragment,
                Bundle().apply { putString("book_id", item.book.cid) })
            is HubItem.FeaturedContent -> when (val content = item.content) {
                is FeaturedContent.FeaturedContentPublication -> content.data.cid?.let { cid ->
                    (activity as? BaseActivity)?.let { NewspaperOpenHelper.openByDate(it, cid, content.data.latestIssue?.issueDate) }
                }
                is FeaturedContent.FeaturedContentDocument ->
                    (activity as? BaseActivity)?.let { NewspaperOpenHelper.openDocument(it, content.data) }
                is FeaturedContent.FeaturedContentEmpty -> Unit
            }
            HubItem.Loader -> Unit
        }
    }

    /**
     * Opens the order screen of a title's issue: the issue the item shows, or the latest one when
     * it carries no date.
     */
    fun openNewspaper(newspaper: CatalogItem) {
        val cid = newspaper.cid ?: return
        val date = newspaper.issueDate?.let { DateFormats.getIssueDateFormat().format(it) }
        pageController.showIssue(routerFragment, newspaper.title, cid, date, newspaper.getServiceName())
    }

    /** Opens the catalog list behind a filter. */
    fun openFilter(filter: NewspaperFilter) {
        pageController.openCatalog(routerFragment, filter, true, "")
    }

    /** A plain alert with one button that closes it; button defaults to OK. */
    fun showAlertDialog(title: String, message: String, button: String? = null) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button ?: context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    protected fun openLink(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
        }
    }
}

/** The screen's arguments, as the publications screens read them. */
internal fun BaseFragment2.getArgs(): Bundle = args

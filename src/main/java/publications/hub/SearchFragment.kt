/*
 * Runs the search screen's view side. onCreate takes a SearchViewModel from the app's view-model
 * factory, and onViewCreated, which needs that model, then binds the layout, gives the search
 * view, suggestions and result list their handlers, and observes the model. The publication,
 * article and book results all feed one merged row list, which showResults rebuilds from scratch,
 * so results that arrive in any order end up in the same layout. ResultsAdapter draws each row as
 * a text and sends taps back to onResultClick, which opens the issue, the article or the book
 * details.
 */
package publications.hub

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.books.SearchViewModel
import app.di2.AppComponent3
import app.di2.ModuleRegistry
import app.feed.items.ArticleCardModel
import app.search.AdvSearchQuery
import app.ui.Resource
import app.util.DateFormats
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import display.DisplayUtils
import publications.binding.SearchPresenter
import wh.BaseFragment2

/**
 * The search screen: the query typed in its SearchView searches the catalog's and the library's
 * publications, the service's articles and its books (SearchViewModel); while there is no query
 * it shows suggestions. The search view's handlers and the model's observers are the given
 * callbacks of this package.
 */
class SearchFragment(args: Bundle?) : BaseFragment2(args) {

    constructor() : this(null)

    lateinit var viewModel: SearchViewModel
    lateinit var binding: SearchPresenter
    /**
     * One adapter serves the fragment's whole lifetime, and each new results list is given it
     * again in onViewCreated.
     */
    private val results = ResultsAdapter()

    val presenter: Any
        get() = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = (ModuleRegistry.Holder.get() as AppComponent3).viewModelFactoryProvider.get()
        // The model is keyed to this fragment's own store, so it and its results outlive a rebuilt
        // view or a rotation.
        viewModel = ViewModelProvider(viewModelStore, factory)[SearchViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new binding is made for each view, and anything that reads binding before this point
        // fails because it is lateinit.
        binding = SearchPresenter(view)
        val owner = viewLifecycleOwner
        binding.searchView.listener = SearchQueryListener(this)
        binding.searchView.setMagIconClickListener(BackPressAction(this))
        binding.searchView.setCloseClickListener(ResetViewModelAction(this))
        binding.suggestionsView.listener = SuggestionSelectListener(this)
        binding.resultsList.layoutManager = LinearLayoutManager(view.context)
        binding.resultsList.adapter = results
        val touchListener = SearchTouchListener(this, binding)
        // Returning false leaves the touch to the list, so scrolling still works after the
        // listener has seen it.
        binding.resultsList.setOnTouchListener { _, event -> touchListener.onTouchUp(event); false }

        viewModel.suggestionsLiveData.observe(owner, Observer(SearchSuggestionsObserver(this)))
        // The two flags are independent, so the results and the suggestions can show together or
        // both be hidden.
        viewModel.sectionFlagC.observe(owner) { binding.resultsList.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.sectionFlagD.observe(owner) { binding.suggestionsView.visibility = if (it) View.GONE else View.VISIBLE }
        val textCallback = SearchTextCallback(this)
        viewModel.queryMutable.observe(owner) { textCallback(it) }
        // Kept up to date while the screen shows: the touch listener reads it.
        viewModel.publicationsLoading.observe(owner) { }
        viewModel.publicationsResult.observe(owner) { showResults() }
        viewModel.booksResult.observe(owner) { showResults() }
        val progressCallback = SearchProgressCallback(this)
        viewModel.searchRepository.articlesSearchLiveData.observe(owner) {
            // This is true only while the article search is loading; any other state, including an
            // error, reports false.
            progressCallback(it is Resource.LoadingState)
            showResults()
        }
        binding.searchView.setIconifiedByDefault(false)
        // The one list always shows the stories: a picked suggestion searches them too.
        viewModel.publicationsMutable.value = PublicationsAdapter.BooksSection.Articles
    }

    /** Searches the articles for the text in the search field. */
    fun searchArticles() {
        // It reads the field's text at call time, so it must run after onViewCreated.
        viewModel.searchArticles(AdvSearchQuery(binding.searchView.searchEditText.text.toString(), "Articles"))
    }

    /** Lists what the searches found so far: publications, then stories, then books. */
    private fun showResults() {
        val rows = ArrayList<Any>()
        // A missing value at any step gives an empty list, and an empty kind adds neither its
        // title nor any rows.
        val publications = viewModel.publicationsResult.value?.data?.newspapers?.data.orEmpty()
        if (publications.isNotEmpty()) {
            rows.add(getString(R.string.search_publications_title))
            rows.addAll(publications)
        }
        val articles = viewModel.searchRepository.articlesSearchLiveData.value?.data?.items.orEmpty()
        if (articles.isNotEmpty()) {
            rows.add(getString(R.string.search_articles_title))
            // Only article cards are listed; other items in the result are left out.
            rows.addAll(articles.filterIsInstance<ArticleCardModel>())
        }
        val books = viewModel.booksResult.value?.data.orEmpty()
        if (books.isNotEmpty()) {
            rows.add(getString(R.string.books))
            // Books without a title are left out.
            rows.addAll(books.filter { it.title != null })
        }
        // A search that found nothing says so.
        (viewModel.searchState(rows) as? Resource.ErrorState)?.let { rows.add(it.message) }
        // For two publications, no articles and one book, the rows are the publications title, two
        // publications, the books title and one book, five in all.
        results.rows = rows
    }

    private fun onResultClick(row: Any) {
        when (row) {
            is CatalogItem -> row.cid?.let { cid ->
                val date = row.issueDate?.let { DateFormats.getIssueDateFormat().format(it) }
                // The date is null for an item without an issue date.
                pageController.showIssue(routerFragment, row.title, cid, date, row.getServiceName())
            }
            is ArticleCardModel -> pageController.openArticle(requireContext(), row.article)
            // The details screen gets the book's cid under the "book_id" key.
            is Book -> pageController.openBookDetails(routerFragment, Bundle().apply { putString("book_id", row.cid) })
        }
    }

    /** The rows of the results: a section title (a plain text) or what was found. */
    inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Any> = emptyList()
            set(value) {
                field = value
                // Every set rebinds all rows; there is no diffing.
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = rows.size

        /**
         * Any String counts as a header, including an error message that showResults appends, so
         * that message is drawn bold too.
         */
        override fun getItemViewType(position: Int): Int = if (rows[position] is String) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            // The padding is twelve density-independent pixels, so at density 2.0 it is 24 px on
            // each side.
            val padding = (12 * DisplayUtils.density).toInt()
            view.setPadding(padding, padding, padding, padding)
            if (viewType == 0) view.setTypeface(null, Typeface.BOLD)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Headers and the error text fall to the else branch and show as their own text.
            val row = rows[position]
            (holder.itemView as TextView).text = when (row) {
                is CatalogItem -> row.title
                is ArticleCardModel -> row.article.titleLine?.text
                is Book -> row.title
                else -> row.toString()
            }
            // Header rows get a listener as well, and onResultClick does nothing for a String.
            holder.itemView.setOnClickListener { onResultClick(row) }
        }
    }
}

/*
 * Feeds article search results from a weakly held SearchViewModel into the BaseSource paging
 * contract. At construction the lifecycle owner and observer are passed to the view model's
 * articles, and only if both references are still alive. loadItems makes a fresh EventSubject,
 * keeps it in pendingResult and asks the view model for more articles, so whatever it returns
 * depends on something else emitting into that subject.
 */
package app.localstore.ui

import app.article.model.Article
import app.catalog.books.SearchViewModel
import app.feed.BaseSource
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import androidx.lifecycle.LifecycleOwner
import app.rx.Observable
import app.rx.subjects.EventSubject
import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import java.lang.ref.WeakReference

class ArticleSearchDataSource(
    service: Service?,
    lifecycleOwner: WeakReference<LifecycleOwner>,
    val vm: WeakReference<SearchViewModel>
) : BaseSource(service) {

    val observer = ArticlesPageObserver(this)
    var hasLoaded = false
    var pendingResult: EventSubject<List<ArticleItem>>? = null

    init {
        lifecycleOwner.get()?.let { owner ->
            vm.get()?.articles?.e(owner, observer)
        }
    }

    fun currentItems(): List<ArticleItem>? {
        // Returns null when the view model is gone, has no articles value, or the Resource has no
        // data; non-null data that is not an ArticlesSearchResult throws ClassCastException.
        return (vm.get()?.articles?.d() as Resource<*>?)?.data
            ?.let { (it as ArticlesSearchResult).items }
    }

    override fun onReset() {
        vm.get()?.articles?.i(observer)
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        return EventSubject<List<ArticleItem>>().also {
            pendingResult = it
            vm.get()?.loadMoreArticles()
        }
    }

    override fun getArticles(): List<Article> {
        // Only ArticleCardModel items give an Article; other item types are dropped, and a missing
        // list yields an empty one.
        return currentItems()
            ?.asSequence()
            ?.filterIsInstance<ArticleCardModel>()
            ?.map { it.articleData }
            ?.toList()
            ?: arrayListOf()
    }

    override fun getItems(): List<ArticleItem> = currentItems() ?: arrayListOf()

    override fun getSourceName(): String = "search_article_list"

    override fun hasMoreItems(): Boolean = hasLoaded

    override fun resetState() {
        // no-op
    }
}

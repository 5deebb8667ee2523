/*
 * Feed source over lists already held in memory. It has no service, and loadItems emits the
 * current loadedData without any request.
 */
package app.feed

import app.article.model.Article
import io.reactivex.Observable
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem

internal class LoadedListSource(
    articles: List<Article>,
    data: List<ArticleItem>
) : BaseSource(null) {

    override fun getSourceName(): String = ""

    override fun hasMoreItems() = true

    override fun resetState() {}

    init {
        // The lists are cast, not copied, so they stay shared with the caller and must really be
        // mutable.
        loadedArticles = articles as MutableList<Article>
        loadedData = data as MutableList<ArticleItem>
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        return Observable.just(loadedData)
    }

    override fun updateArticle(article: Article) {
        // Unlike the base class, new lists are built and assigned, so the lists handed in at
        // construction are left untouched.
        loadedArticles = loadedArticles.mapTo(ArrayList()) { if (it.alternateTitle == article.alternateTitle) article else it }

        // Only ArticleCardModel items are replaced; any other item kind is kept in loadedData
        // as it is.
        loadedData = loadedData
                .mapTo(ArrayList<ArticleItem>()) { if (it is ArticleCardModel && it.article.alternateTitle == article.alternateTitle) ArticleCardModel(article) else it }
    }
}

/*
 * Turns a raw search result into ArticleItems through distributeArticles and wraps them, with the
 * query text and a total of 0, in a success state. The state is applied only when
 * articlesSearchLiveData.d() still equals the requestToken this lambda was built with.
 */
package app.catalog

import app.items.ArticleItem
import app.search.ArticlesSearchParams
import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticleSearchLambda(
    private val viewModel: SearchViewModel,
    private val requestToken: Resource.LoadingState<ArticlesSearchResult>,
    private val resources: ArticlesSearchParams
) : Function1<List<*>, Unit> {

    override fun invoke(it: List<*>) {
        val list = ArrayList<ArticleItem>()
        viewModel.distributeArticles(list, it)
        if (viewModel.articlesSearchLiveData.d() == requestToken) {
            viewModel.articlesSearchLiveData.k(Resource.SuccessState(ArticlesSearchResult(list, 0, resources.query.getText()), false))
        }
    }
}

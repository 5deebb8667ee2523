/*
 * When an article search fails, this sets an error carrying the localized server-contact message.
 * It does so only while the live data still holds this request's loading state, so the failure
 * never overwrites any state that has replaced that token.
 */
package app.catalog

import app.di2.AppComponent2
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticleSearchErrorLambda(
    private val viewModel: SearchViewModel,
    private val requestToken: Resource.LoadingState<ArticlesSearchResult>
) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        if (viewModel.articlesSearchLiveData.value == requestToken) {
            viewModel.articlesSearchLiveData.value = Resource.ErrorState(AppComponent2.getInstance().context.getString(R.string.error_contacting_server), true)
        }
    }
}

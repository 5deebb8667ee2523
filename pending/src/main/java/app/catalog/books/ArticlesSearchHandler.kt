/*
 * Combines the two search resources held by SearchViewModel into one Boolean resource for the
 * article results. It ignores its argument and rereads both resources on each call.
 */
package app.catalog.books

import app.ui.Resource
import app.ui.isError
import app.ui.isLoading
import app.ui.isSuccess
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticlesSearchHandler(@JvmField val owner: SearchViewModel) : Function1<Any?, Unit> {
   override fun invoke(p1: Any?) {
      val r1: Resource<*>? = this.owner.articlesParamsA.d() as Resource<*>?
      val r2: Resource<*>? = this.owner.articlesParamsB.d() as Resource<*>?
      // Results are shown once either search has left the idle state and is not still loading without data
      if (r1 != null && r1 !is Resource.IdleState<*> && (!isLoading(r1) || r1.data != null)
         || r2 != null && r2 !is Resource.IdleState<*> && (!isLoading(r2) || r2.data != null)) {
         // Only r1 decides between error and success here. r2 only helps leave the loading branch,
         // so a ready r2 with an unsettled r1 ends in success.
         if (r1 != null && isError(r1)) {
            this.owner.articlesState.k(Resource.ErrorState<Boolean>((r1 as Resource.ErrorState<*>).message, false))
         } else if (r1 != null && isSuccess(r1) && ((r1.data as ArticlesSearchResult?)?.items?.isEmpty()
               ?: false)) {
            // A success with an empty item list becomes an error built from the error_searching
            // format and the current query. A null result or null list counts as success because
            // of ?: false.
            val format: String = this.owner.resourcesManager.getString(R.string.error_searching)
            val text: String = String.format(format, this.owner.searchRepository.query)
            this.owner.articlesState.k(Resource.ErrorState<Boolean>(text, false))
         } else {
            this.owner.articlesState.k(Resource.SuccessState(true, false))
         }
      } else {
         // Neither resource has settled, for example both are null, both are idle, or both are
         // loading with no data.
         this.owner.articlesState.k(Resource.LoadingState<Boolean>(null))
      }
   }
}

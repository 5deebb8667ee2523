/*
 * Gives publicationsState a Boolean resource that is loading, error or success, reading the same
 * two resources as the article handler and ignoring its argument. Here errors and empty results
 * are judged from r2, while r1 still counts toward leaving the loading state.
 */
package app.catalog.books

import app.ui.Resource
import app.ui.isError
import app.ui.isLoading
import app.ui.isSuccess
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class PublicationsSearchHandler(@JvmField val owner: SearchViewModel) : Function1<Any?, Unit> {
   override fun invoke(p1: Any?) {
      val r1: Resource<*>? = this.owner.articlesParamsA.d() as Resource<*>?
      val r2: Resource<*>? = this.owner.articlesParamsB.d() as Resource<*>?
      // Results are shown once either search has left the idle state and is not still loading without data
      if (r1 != null && r1 !is Resource.IdleState<*> && (!isLoading(r1) || r1.data != null)
         || r2 != null && r2 !is Resource.IdleState<*> && (!isLoading(r2) || r2.data != null)) {
         if (r2 != null && isError(r2)) {
            val message: String = (r2 as Resource.ErrorState<*>).message
            // A blank or whitespace-only server message is replaced by the error_contacting_server
            // text.
            val text: String = if (message.trim().isEmpty()) this.owner.resourcesManager.getString(R.string.error_contacting_server) else message

            this.owner.publicationsState.k(Resource.ErrorState<Boolean>(text, false))
         } else if (r2 != null && isSuccess(r2) && ((r2.data as PublicationsSearchResult?)?.newspapers?.data?.isEmpty()
               ?: true)) {
            // Unlike the article handler, ?: true treats a null result, null newspapers or null
            // data the same as an empty list. Each of these gives the error_searching text
            // formatted with the query.
            val format: String = this.owner.resourcesManager.getString(R.string.error_searching)
            val text: String = String.format(format, this.owner.searchRepository.query)
            this.owner.publicationsState.k(Resource.ErrorState<Boolean>(text, false))
         } else {
            this.owner.publicationsState.k(Resource.SuccessState(true, false))
         }
      } else {
         // Neither resource has settled yet.
         this.owner.publicationsState.k(Resource.LoadingState<Boolean>(null))
      }
   }
}
